/*
 * Retrieves the product list with the injected Ktor client and returns it as a Result. getProducts
 * sends a GET to a fixed endpoint. When the status is below 400 it decodes the body as
 * GetProductListResponse; otherwise it tries to parse an ErrorResponse. Cancellation is rethrown,
 * and other exceptions become a Failure holding their message.
 */
package com.braneno.app.core.domain.services

import com.braneno.app.core.data.remote.response.ErrorResponse
import com.braneno.app.core.data.remote.response.GetProductListResponse
import com.braneno.app.core.data.remote.services.ProductService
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

internal class ProductServiceImpl(private val client: HttpClient) : ProductService {

    override suspend fun getProducts(): Result<GetProductListResponse> {
        return try {
            // No request data is needed, so each call hits the same URL.
            val url = ProductService.Endpoints.Get.url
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

            // Codes 100 to 399 count as success, so a 301 is decoded as a product list while a 400
            // is not.
            if (response.status.value in 100 until 400) {
                Result.Success(response.body<GetProductListResponse>())
            } else {
                val errorResponse = try {
                    // Unknown keys in the error JSON are ignored. A body that is not valid
                    // ErrorResponse JSON makes this value null.
                    Json { ignoreUnknownKeys = true }.decodeFromString<ErrorResponse>(response.bodyAsText())
                } catch (e: Exception) {
                    if (e is CancellationException) throw e
                    null
                }

                // Without a parsed error body, the Failure has an empty message and a null
                // ErrorResponse.
                errorResponse?.let {
                    Result.Failure(it.errorMessage, errorResponse)
                } ?: Result.Failure("", null)
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            // The Failure carries only e.message, which may be null; the stack trace is printed
            // first.
            Result.Failure(e.message)
        }
    }
}
