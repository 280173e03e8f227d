/*
 * Declares the single suspend call that fetches streamer highlights as a Result of a list, plus
 * its one fixed relative path, which takes no id.
 */
package com.braneno.app.core.data.remote.services

import com.braneno.app.core.data.remote.request.GetStreamerHighlightsRequest
import com.braneno.app.core.data.remote.response.GetStreamerHighlightsResponse
import com.braneno.app.core.domain.utils.Result

interface StreamerService {
    suspend fun getStreamerHighlights(
        request: GetStreamerHighlightsRequest
    ): Result<List<GetStreamerHighlightsResponse>>

    sealed class Endpoints(val url: String) {
        data object Streamers: Endpoints(url = "streamerHighlights")
    }
}
