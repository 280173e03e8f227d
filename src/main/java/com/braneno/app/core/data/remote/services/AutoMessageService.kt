/*
 * Declares the suspend call for fetching a random auto message, with the endpoint path built from
 * a streamer id and a language.
 */
package com.braneno.app.core.data.remote.services

import com.braneno.app.core.data.remote.request.GetRandomAutoMessageRequest
import com.braneno.app.core.data.remote.response.GetRandomAutoMessageResponse
import com.braneno.app.core.domain.utils.Result

interface AutoMessageService {

    suspend fun getRandom(request: GetRandomAutoMessageRequest): Result<GetRandomAutoMessageResponse>

    sealed class Endpoints(val url: String) {
        // With the default language and streamerId "abc", the url becomes "autoMessages/abc/en".
        data class Get(
            val streamerId: String,
            val language: String = "en",
        ) : Endpoints(url = "autoMessages/$streamerId/$language")
    }
}
