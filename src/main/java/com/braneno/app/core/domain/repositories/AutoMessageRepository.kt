/*
 * Wraps the auto-message service: one suspend call packs a streamer id and a language into a
 * request and returns the service's Result unchanged.
 */
package com.braneno.app.core.domain.repositories

import com.braneno.app.core.data.remote.request.GetRandomAutoMessageRequest
import com.braneno.app.core.data.remote.response.GetRandomAutoMessageResponse
import com.braneno.app.core.data.remote.services.AutoMessageService
import com.braneno.app.core.domain.utils.Result

class AutoMessageRepository(
    private val service: AutoMessageService
) {
    /**
     * Language defaults to "en" when the caller leaves it out, and no value is checked here.
     */
    suspend fun getRandom(streamerId: String, language: String = "en"): Result<GetRandomAutoMessageResponse> =
        service.getRandom(
            request = GetRandomAutoMessageRequest(streamerId, language)
        )
}
