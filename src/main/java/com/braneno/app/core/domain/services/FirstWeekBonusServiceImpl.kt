/*
 * Calls the bonus endpoints of the backend over a Ktor HttpClient and turns each reply into a
 * Result. Every method follows the same path. It builds an HttpRequestBuilder with a URL from
 * FirstWeekBonusService.Endpoints and an HTTP method, and executes it through an HttpStatement on
 * the shared client. It then decodes the body as the method's response type when the status is
 * below 400, or as an ErrorResponse otherwise. The client is the only state the methods share, and
 * no call order is required between them.
 */
package com.braneno.app.core.domain.services

import com.braneno.app.core.data.remote.request.CollectAdFreeBonusRequest
import com.braneno.app.core.data.remote.request.CollectBonusRequest
import com.braneno.app.core.data.remote.request.DeleteBonusAdViewRequest
import com.braneno.app.core.data.remote.request.PostBonusAdViewRequest
import com.braneno.app.core.data.remote.response.DeleteBonusAdViewResponse
import com.braneno.app.core.data.remote.response.ErrorResponse
import com.braneno.app.core.data.remote.response.GetFirstWeekBonusListResponse
import com.braneno.app.core.data.remote.response.PostBonusAdViewResponse
import com.braneno.app.core.data.remote.services.FirstWeekBonusService
import com.braneno.app.core.domain.utils.Result
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlin.coroutines.cancellation.CancellationException

/**
 * Wraps each bonus endpoint in one HTTP call and throws only on cancellation: every other outcome,
 * including network or decoding errors, comes back as a Result.
 */
class FirstWeekBonusServiceImpl(
    private val client: HttpClient
) : FirstWeekBonusService {
    /**
     * Fetches the first-week bonus list with a GET and no body. A success body that fails to
     * decode into GetFirstWeekBonusListResponse throws out of the if, so the outer catch turns it
     * into a Failure.
     */
    override suspend fun getFirstWeekBonusList(): Result<GetFirstWeekBonusListResponse> {
        return try {
            val headers = emptyMap<String, Any?>()
            val builder = HttpRequestBuilder()
            builder.url(FirstWeekBonusService.Endpoints.GetFirstWeekBonusList.url)
            headers.forEach { (key, value) -> builder.header(key, value) }
            builder.method = HttpMethod.Get
            // Calling execute() without a block returns the response with its body already read,
            // so body() or bodyAsText() below can still read it after the call returns.
            val response = HttpStatement(builder, client).execute()
            // Statuses below 400 carry the expected body; anything else is read as an ErrorResponse
            if (response.status.value in 100 until 400) {
                Result.Success(response.body<GetFirstWeekBonusListResponse>())
            } else {
                try {
                    // A new Json with ignoreUnknownKeys is built for each error, so fields that
                    // ErrorResponse does not declare are skipped instead of failing the decode.
                    // The Failure then carries the server's errorMessage together with the whole
                    // ErrorResponse.
                    val error = Json { ignoreUnknownKeys = true }.decodeFromString<ErrorResponse>(response.bodyAsText())
                    Result.Failure(error.errorMessage, error)
                } catch (e: Exception) {
                    // Cancellation is rethrown before anything else, so the caller's coroutine
                    // stops instead of receiving a Failure and carrying on.
                    if (e is CancellationException) throw e
                    // An error body that is not valid ErrorResponse JSON, such as an HTML error
                    // page, still yields a Failure, but with no ErrorResponse attached.
                    Result.Failure("", null)
                }
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            // Connection errors, timeouts and success-body decoding errors all land here. The
            // stack trace is printed, and the exception's message, which may be null, becomes the
            // failure text.
            e.printStackTrace()
            Result.Failure(e.message)
        }
    }
    /**
     * Same GET path as the first-week list, but against the GetAddFreeBonusList endpoint, and the
     * reply decodes into the same GetFirstWeekBonusListResponse type.
     */
    override suspend fun getAdFreeBonusList(): Result<GetFirstWeekBonusListResponse> {
        return try {
            val headers = emptyMap<String, Any?>()
            val builder = HttpRequestBuilder()
            builder.url(FirstWeekBonusService.Endpoints.GetAddFreeBonusList.url)
            headers.forEach { (key, value) -> builder.header(key, value) }
            builder.method = HttpMethod.Get
            val response = HttpStatement(builder, client).execute()
            // Example: a 302 counts as success and its body is decoded as the list, while a 404 or
            // 500 goes to the ErrorResponse branch.
            if (response.status.value in 100 until 400) {
                Result.Success(response.body<GetFirstWeekBonusListResponse>())
            } else {
                try {
                    val error = Json { ignoreUnknownKeys = true }.decodeFromString<ErrorResponse>(response.bodyAsText())
                    Result.Failure(error.errorMessage, error)
                } catch (e: Exception) {
                    if (e is CancellationException) throw e
                    Result.Failure("", null)
                }
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            Result.Failure(e.message)
        }
    }
    /**
     * Sends the request as a POST body to the GetAddFreeBonusList endpoint and decodes the reply
     * as GetFirstWeekBonusListResponse. No headers are added in this method.
     */
    override suspend fun collectAdFreeBonusList(request: CollectAdFreeBonusRequest?): Result<GetFirstWeekBonusListResponse> {
        return try {
            val builder = HttpRequestBuilder()
            builder.url(FirstWeekBonusService.Endpoints.GetAddFreeBonusList.url)
            // The request is passed to setBody as it is, null included; how it is encoded is
            // decided by the plugins installed on the client.
            builder.setBody(body = request)
            builder.method = HttpMethod.Post
            val response = HttpStatement(builder, client).execute()
            if (response.status.value in 100 until 400) {
                Result.Success(response.body<GetFirstWeekBonusListResponse>())
            } else {
                try {
                    val error = Json { ignoreUnknownKeys = true }.decodeFromString<ErrorResponse>(response.bodyAsText())
                    Result.Failure(error.errorMessage, error)
                } catch (e: Exception) {
                    if (e is CancellationException) throw e
                    Result.Failure("", null)
                }
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            Result.Failure(e.message)
        }
    }
    /**
     * Posts an ad-view record to the PostBonusAdView endpoint and returns the decoded
     * PostBonusAdViewResponse, with the same error mapping as the list calls.
     */
    override suspend fun postBonusAdViewRequest(request: PostBonusAdViewRequest?): Result<PostBonusAdViewResponse> {
        return try {
            val builder = HttpRequestBuilder()
            builder.url(FirstWeekBonusService.Endpoints.PostBonusAdView.url)
            builder.setBody(body = request)
            builder.method = HttpMethod.Post
            val response = HttpStatement(builder, client).execute()
            if (response.status.value in 100 until 400) {
                Result.Success(response.body<PostBonusAdViewResponse>())
            } else {
                try {
                    val error = Json { ignoreUnknownKeys = true }.decodeFromString<ErrorResponse>(response.bodyAsText())
                    Result.Failure(error.errorMessage, error)
                } catch (e: Exception) {
                    if (e is CancellationException) throw e
                    Result.Failure("", null)
                }
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            Result.Failure(e.message)
        }
    }
    /**
     * Sends the delete request to the DeleteBonusAdView endpoint as a POST and returns the decoded
     * DeleteBonusAdViewResponse. Non-success statuses and exceptions map to a Result exactly as in
     * the other methods.
     */
    override suspend fun deleteBonusAdViewRequest(request: DeleteBonusAdViewRequest?): Result<DeleteBonusAdViewResponse> {
        return try {
            val builder = HttpRequestBuilder()
            builder.url(FirstWeekBonusService.Endpoints.DeleteBonusAdView.url)
            builder.setBody(body = request)
            builder.method = HttpMethod.Post
            val response = HttpStatement(builder, client).execute()
            if (response.status.value in 100 until 400) {
                Result.Success(response.body<DeleteBonusAdViewResponse>())
            } else {
                try {
                    val error = Json { ignoreUnknownKeys = true }.decodeFromString<ErrorResponse>(response.bodyAsText())
                    Result.Failure(error.errorMessage, error)
                } catch (e: Exception) {
                    if (e is CancellationException) throw e
                    Result.Failure("", null)
                }
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            Result.Failure(e.message)
        }
    }
    /**
     * Posts the collect request to the GetFirstWeekBonusList endpoint and returns the reply
     * decoded as GetFirstWeekBonusListResponse.
     */
    override suspend fun collectBonus(request: CollectBonusRequest?): Result<GetFirstWeekBonusListResponse> {
        return try {
            val builder = HttpRequestBuilder()
            builder.url(FirstWeekBonusService.Endpoints.GetFirstWeekBonusList.url)
            builder.setBody(body = request)
            builder.method = HttpMethod.Post
            val response = HttpStatement(builder, client).execute()
            if (response.status.value in 100 until 400) {
                Result.Success(response.body<GetFirstWeekBonusListResponse>())
            } else {
                try {
                    val error = Json { ignoreUnknownKeys = true }.decodeFromString<ErrorResponse>(response.bodyAsText())
                    Result.Failure(error.errorMessage, error)
                } catch (e: Exception) {
                    if (e is CancellationException) throw e
                    Result.Failure("", null)
                }
            }
        } catch (e: Exception) {
            // Rethrowing here, and not only in the inner catch, is needed because cancellation can
            // also happen during execute() or body(), which sit outside the inner try.
            if (e is CancellationException) throw e
            e.printStackTrace()
            Result.Failure(e.message)
        }
    }
}
