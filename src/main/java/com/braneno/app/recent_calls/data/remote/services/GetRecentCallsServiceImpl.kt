/*
 * Fetches recent calls with a Ktor GET to the room list endpoint and maps the outcome to a Result.
 * A status below 400 decodes the body as a list, any other status tries to decode an
 * ErrorResponse, and any other exception becomes a Failure carrying its message. Coroutine
 * cancellation is rethrown at both levels.
 */
package com.braneno.app.recent_calls.data.remote.services

import com.braneno.app.core.data.remote.response.ErrorResponse
import com.braneno.app.core.domain.utils.Result
import com.braneno.app.recent_calls.data.remote.request.GetRecentCallsRequest
import com.braneno.app.recent_calls.data.remote.response.GetRecentCallsResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsText
import kotlinx.serialization.json.Json
import kotlin.coroutines.cancellation.CancellationException

class GetRecentCallsServiceImpl(private var client: HttpClient) : GetRecentCallsService {
    override suspend fun getRecentCalls(request: GetRecentCallsRequest): Result<List<GetRecentCallsResponse>> {
        try {
            val headers = emptyMap<String, String>()
            val response = client.get {
                url(GetRecentCallsService.Endpoints.GetRecentCalls.url)
                headers.forEach { (key, value) -> header(key, value) }
            }

            // Any status below 400 is read as a list of calls
            if (response.status.value in 100..399) {
                return Result.Success(response.body<List<GetRecentCallsResponse>>())
            }
            return try {
                // A non-success body is read as ErrorResponse, and its errorMessage becomes the
                // failure message with the error object attached.
                val error = Json.decodeFromString(ErrorResponse.serializer(), response.bodyAsText())
                Result.Failure(error.errorMessage, error)
            } catch (e: Exception) {
                // Rethrowing keeps coroutine cancellation from being turned into a Failure.
                if (e is CancellationException) throw e
                Result.Failure("", null)
            }
        } catch (e: Exception) {
            // Catches network errors and failures to decode a success body into the list.
            if (e is CancellationException) throw e
            e.printStackTrace()
            return Result.Failure(message = e.message)
        }
    }
}
