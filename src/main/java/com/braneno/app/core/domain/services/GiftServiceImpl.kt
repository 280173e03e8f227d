/*
 * Loads the full gift list with the injected Ktor client and returns it as a Result. getGifts
 * sends a GET to the fixed gift endpoint. When the status is below 400 it decodes the body as a
 * list of GetGiftResponse; otherwise it tries to read an ErrorResponse to use as the failure
 * message.
 */
package com.braneno.app.core.domain.services

import com.braneno.app.core.data.remote.response.ErrorResponse
import com.braneno.app.core.data.remote.response.GetGiftResponse
import com.braneno.app.core.data.remote.services.GiftService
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

internal class GiftServiceImpl(private val client: HttpClient) : GiftService {

    /**
     * Exceptions from the request or from decoding are caught below, so callers only ever receive
     * a Result unless the coroutine is cancelled.
     */
    override suspend fun getGifts(): Result<List<GetGiftResponse>> {
        return try {
            // The endpoint takes no parameters, so every call requests the same URL.
            val url = GiftService.Endpoints.Get.url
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

            // Statuses 100 through 399 are treated as success and decoded as the list. A 404, for
            // example, goes to the error branch instead.
            if (response.status.value in 100 until 400) {
                Result.Success(response.body<List<GetGiftResponse>>())
            } else {
                val errorResponse = try {
                    // A new Json with ignoreUnknownKeys lets the error body carry extra fields
                    // without failing. Any other decode error yields null rather than escaping.
                    Json { ignoreUnknownKeys = true }.decodeFromString<ErrorResponse>(response.bodyAsText())
                } catch (e: Exception) {
                    if (e is CancellationException) throw e
                    null
                }

                // A null errorResponse becomes a Failure with an empty message and no body. A
                // parsed one supplies its errorMessage and is attached as well.
                errorResponse?.let {
                    Result.Failure(it.errorMessage, errorResponse)
                } ?: Result.Failure("", null)
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            // The exception message is passed on as is and can be null.
            Result.Failure(e.message)
        }
    }
}
