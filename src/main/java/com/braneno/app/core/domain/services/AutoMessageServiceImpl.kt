/*
 * Fetches one random auto message for a streamer and language with the injected Ktor client and
 * wraps the outcome in a Result. getRandom builds the endpoint URL from the request and sends a
 * GET. When the status is below 400 it decodes the body as GetRandomAutoMessageResponse; otherwise
 * it tries to read an ErrorResponse to use as the failure message. Network and decoding errors
 * become a Failure holding the exception message, but coroutine cancellation is rethrown.
 */
package com.braneno.app.core.domain.services

import com.braneno.app.core.data.remote.request.GetRandomAutoMessageRequest
import com.braneno.app.core.data.remote.response.ErrorResponse
import com.braneno.app.core.data.remote.response.GetRandomAutoMessageResponse
import com.braneno.app.core.data.remote.services.AutoMessageService
import com.braneno.app.core.domain.utils.Result
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlin.coroutines.cancellation.CancellationException

internal class AutoMessageServiceImpl(private val client: HttpClient) : AutoMessageService {

    override suspend fun getRandom(request: GetRandomAutoMessageRequest): Result<GetRandomAutoMessageResponse> {
        return try {
            // Both the streamerId and the language of the request go into the endpoint, so the URL
            // changes with each of them.
            val url = AutoMessageService.Endpoints.Get(
                streamerId = request.streamerId,
                language = request.language
            ).url
            val headers = emptyMap<String, Any?>()
            val builder = HttpRequestBuilder()
            builder.url(url)
            if (headers.isNotEmpty()) {
                for ((key, value) in headers) {
                    builder.header(key, value)
                }
            }
            builder.method = HttpMethod.Get
            val response = HttpStatement(builder, client).execute()

            // Any status from 100 to 399 counts as success, so a 3xx that reaches this point is
            // decoded as a message. A 404 or a 500, for example, goes to the error branch.
            if (response.status.value in 100 until 400) {
                Result.Success(response.body<GetRandomAutoMessageResponse>())
            } else {
                val errorResponse = try {
                    Json { ignoreUnknownKeys = true }.decodeFromString<ErrorResponse>(response.bodyAsText())
                } catch (e: Exception) {
                    // Cancellation is rethrown so the coroutine stops instead of being turned into
                    // a missing error body.
                    if (e is CancellationException) throw e
                    null
                }

                // If the error body could not be parsed, the caller gets a Failure with an empty
                // message and no ErrorResponse.
                errorResponse?.let {
                    Result.Failure(it.errorMessage, errorResponse)
                } ?: Result.Failure("", null)
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            // e.message can be null, so this Failure may carry no message at all.
            Result.Failure(e.message)
        }
    }
}
