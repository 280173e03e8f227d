/*
 * Fetches streamer highlights with a Ktor client and returns a Result instead of throwing. A
 * status from 100 to 399 is decoded as a list of highlights. Any other status has its body parsed
 * as an ErrorResponse, and a parse failure or transport error also becomes a Failure. Coroutine
 * cancellation is rethrown at both catch levels, so it is never swallowed into a Failure.
 */
package com.braneno.app.core.domain.services

import com.braneno.app.core.data.remote.request.GetStreamerHighlightsRequest
import com.braneno.app.core.data.remote.response.ErrorResponse
import com.braneno.app.core.data.remote.response.GetStreamerHighlightsResponse
import com.braneno.app.core.data.remote.services.StreamerService
import com.braneno.app.core.domain.utils.Result

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.statement.bodyAsText

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlin.coroutines.cancellation.CancellationException

class StreamerServiceImpl(
    private val client: HttpClient
) : StreamerService {


    override suspend fun getStreamerHighlights(
        request: GetStreamerHighlightsRequest
    ): Result<List<GetStreamerHighlightsResponse>> {
        return try {
            // The map is empty, so the forEach below adds no headers; any entry placed here is set
            // on the request under its own key.
            val requestHeaders = emptyMap<String, Any?>()
            val response = client
                .get(StreamerService.Endpoints.Streamers.url) {
                    requestHeaders.forEach { (key, value) -> header(key, value) }
                }
            // Any status from 100 to 399 counts as success, so a 204 or 304 goes to the list
            // decode just like a 200.
            if (response.status.value in 100..399) {
                val highlights = response.body<List<GetStreamerHighlightsResponse>>()
                Result.Success(data = highlights)
            } else {
                try {
                    val errorResponse = response.bodyAsText().let {
                        // Ignoring unknown keys lets an error body with extra fields still decode;
                        // a body that is not ErrorResponse JSON throws and lands in the inner
                        // catch.
                        Json { ignoreUnknownKeys = true }.decodeFromString<ErrorResponse>(it)
                    }
                    Result.Failure(
                        message = errorResponse.errorMessage,
                        error = errorResponse
                    )
                } catch (e: Exception) {
                    // Cancellation must escape, or the coroutine would carry on as if it had
                    // received a normal Failure.
                    if (e is CancellationException) throw e
                    Result.Failure(message = "", null)
                }
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            // The message is null when the caught exception carries none.
            Result.Failure(message = e.message)
        }
    }
}
