/*
 * Wraps three streamer-profile HTTP calls, made through an injected Ktor HttpClient, in Result
 * values, so callers receive failures as values and only coroutine cancellation escapes as an
 * exception. Each method builds its URL from a StreamerProfileService.Endpoints entry and sends
 * the request. It then decodes the body as StreamerProfileResponse for statuses 100..399, or reads
 * the raw text and decodes it as ErrorResponse otherwise. Nested try/catch blocks keep error-body
 * parsing failures apart from transport and success-body failures. The client is the only state
 * the methods share.
 */
package com.braneno.app.streamer_profile.data.remote.services

import com.braneno.app.core.data.remote.response.ErrorResponse
import com.braneno.app.core.domain.utils.Result
import com.braneno.app.discovery.data.remote.request.StreamerUnblockRequest
import com.braneno.app.streamer_profile.data.remote.request.StreamerProfileRequest
import com.braneno.app.streamer_profile.data.remote.response.StreamerProfileResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsText
import kotlinx.serialization.json.Json
import kotlin.coroutines.cancellation.CancellationException

/**
 * Holds no mutable state, so concurrent calls share only the client.
 */
class StreamerProfileServiceImpl(private val client: HttpClient): StreamerProfileService {
    override suspend fun getStreamerProfile(request: StreamerProfileRequest): Result<StreamerProfileResponse> {
        return try {
            val response = client.get {
                url(StreamerProfileService.Endpoints.StreamerProfile(userId = request.streamerId).url)
            }

            // Statuses 100..399 carry the profile; anything else carries an error body
            if (response.status.value in 100..399) {
                // If this body does not decode as StreamerProfileResponse, the outer catch turns
                // the exception into Failure(e.message).
                Result.Success(response.body<StreamerProfileResponse>())
            } else {
                try {
                    val errorMessage = response.bodyAsText()
                    // This uses the default Json instance, not the client's serializer setup, so
                    // an error body with keys that ErrorResponse lacks throws here and falls to
                    // the inner catch.
                    val errorResponse = Json.decodeFromString(ErrorResponse.serializer(), errorMessage)

                    Result.Failure(errorResponse.errorMessage, errorResponse)
                } catch (e: Exception) {
                    // Rethrowing cancellation lets the caller's coroutine stop instead of
                    // reporting it as an ordinary failure.
                    if (e is CancellationException) throw e
                    // An unreadable error body still yields a Failure, but without an
                    // ErrorResponse.
                    Result.Failure("", null)
                }
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()

            // e.message can be null, so the failure may carry no text.
            Result.Failure(e.message)
        }
    }

    /**
     * Follows the same status split and error handling as getStreamerProfile; only the endpoint
     * differs, again keyed by request.streamerId.
     */
    override suspend fun getStreamerProfileWithPaidMedia(request: StreamerProfileRequest): Result<StreamerProfileResponse> {
        return try {
            val response = client.get {
                url(StreamerProfileService.Endpoints.StreamerProfileWithPaidMedia(userId = request.streamerId).url)
            }

            if (response.status.value in 100..399) {
                Result.Success(response.body<StreamerProfileResponse>())
            } else {
                try {
                    val errorMessage = response.bodyAsText()
                    val errorResponse = Json.decodeFromString(ErrorResponse.serializer(), errorMessage)

                    Result.Failure(errorResponse.errorMessage, errorResponse)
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

    override suspend fun purchasePaidMedia(
        request: StreamerUnblockRequest,
        mediaId: String
    ): Result<StreamerProfileResponse> {
        return try {
            val response = client.post {
                url(StreamerProfileService.Endpoints.PurchasePaidMedia(mediaId = mediaId).url)
                // The request object goes to the client as the POST body, and mediaId selects the
                // endpoint path.
                setBody(request)
            }

            // A successful purchase is answered with a StreamerProfileResponse, decoded as in the
            // profile fetches.
            if (response.status.value in 100..399) {
                Result.Success(response.body<StreamerProfileResponse>())
            } else {
                try {
                    val errorMessage = response.bodyAsText()
                    val errorResponse = Json.decodeFromString(ErrorResponse.serializer(), errorMessage)

                    Result.Failure(errorResponse.errorMessage, errorResponse)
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
}
