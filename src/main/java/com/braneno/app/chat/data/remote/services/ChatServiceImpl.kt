/*
 * Wraps four chat POST endpoints of a Ktor HttpClient so that each returns a Result instead of
 * throwing. Each method builds its URL from a ChatService.Endpoints entry keyed by an id and sends
 * the request object as the body. A status in 100..399 becomes Success with the typed body; any
 * other status becomes Failure carrying a decoded ErrorResponse. Network and decode errors become
 * Failure with the exception message, but coroutine cancellation is rethrown. The methods keep no
 * state and share only the injected client, so they can be called in any order.
 */
package com.braneno.app.chat.data.remote.services

import com.braneno.app.chat.data.remote.request.CreateNewChatRequest
import com.braneno.app.chat.data.remote.request.PurchasePaidMediaRequest
import com.braneno.app.chat.data.remote.request.ReadAllMessagesRequest
import com.braneno.app.chat.data.remote.request.SendMessageRequest
import com.braneno.app.chat.data.remote.response.CreateNewChatResponse
import com.braneno.app.chat.data.remote.response.ReadAllMessagesResponse
import com.braneno.app.core.data.remote.response.ErrorResponse
import com.braneno.app.core.data.remote.response.GetMeResponse
import com.braneno.app.core.domain.utils.Result
import com.braneno.app.streamer_profile.data.remote.response.StreamerProfileResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlin.coroutines.cancellation.CancellationException

/**
 * The setBody and body<T>() calls depend on the serialization configured on the injected client;
 * this class adds none.
 */
class ChatServiceImpl(
    private val client: HttpClient
) : ChatService {

    override suspend fun createNewChat(
        request: CreateNewChatRequest,
        receiverId: String
    ): Result<CreateNewChatResponse> {
        return try {
            val response: HttpResponse = client.post(
                urlString = ChatService.Endpoints.CreateNewChat(
                    receiverId = receiverId
                ).url
            ) {
                setBody(request)
            }

            // The range also counts redirects as success. For example, 200 or 304 goes to the
            // Success branch and decodes the body as CreateNewChatResponse, while 404 or 500 goes
            // to error parsing.
            if (response.status.value in 100..399) {
                Result.Success(data = response.body<CreateNewChatResponse>())
            } else {
                try {
                    // This uses the default Json instance, not the client's configuration. A body
                    // that is not a matching ErrorResponse, including one with unknown keys,
                    // throws and falls to the inner catch.
                    val parsedErrorResponse = Json.decodeFromString<ErrorResponse>(response.bodyAsText())
                    Result.Failure(message = parsedErrorResponse.errorMessage, error = parsedErrorResponse)
                } catch (e: Exception) {
                    // Rethrowing lets a cancelled caller's coroutine stop instead of turning the
                    // cancellation into an ordinary Failure.
                    if (e is CancellationException) throw e
                    // An undecodable error body gives a Failure with no ErrorResponse attached, so
                    // the status code is not passed on.
                    Result.Failure(message = "")
                }
            }
        } catch (e: Exception) {
            // The outer catch covers connection failures and a success body that cannot be decoded
            // into the expected type.
            if (e is CancellationException) throw e
            e.printStackTrace()
            // The message of the caught exception can be null, so callers may receive a Failure
            // with no text.
            Result.Failure(message = e.message)
        }
    }

    override suspend fun readAllMessages(
        request: ReadAllMessagesRequest,
        chatId: String
    ): Result<ReadAllMessagesResponse> {
        return try {
            val response: HttpResponse = client.post(
                urlString = ChatService.Endpoints.ReadAllMessages(
                    chatId = chatId
                ).url
            ) {
                setBody(request)
            }

            if (response.status.value in 100..399) {
                // This follows the same flow as createNewChat, but the chatId goes into the URL
                // and the success body is read as ReadAllMessagesResponse.
                Result.Success(data = response.body<ReadAllMessagesResponse>())
            } else {
                try {
                    val parsedErrorResponse = Json.decodeFromString<ErrorResponse>(response.bodyAsText())
                    Result.Failure(message = parsedErrorResponse.errorMessage, error = parsedErrorResponse)
                } catch (e: Exception) {
                    if (e is CancellationException) throw e
                    Result.Failure(message = "")
                }
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            Result.Failure(message = e.message)
        }
    }

    override suspend fun sendMessage(
        request: SendMessageRequest,
        chatId: String
    ): Result<GetMeResponse> {
        return try {
            val response: HttpResponse = client.post(
                urlString = ChatService.Endpoints.SendMessage(
                    chatId = chatId
                ).url
            ) {
                setBody(request)
            }

            if (response.status.value in 100..399) {
                // A successful send is decoded as GetMeResponse, so callers receive that shape
                // rather than a message object.
                Result.Success(data = response.body<GetMeResponse>())
            } else {
                try {
                    val parsedErrorResponse = Json.decodeFromString<ErrorResponse>(response.bodyAsText())
                    Result.Failure(message = parsedErrorResponse.errorMessage, error = parsedErrorResponse)
                } catch (e: Exception) {
                    if (e is CancellationException) throw e
                    Result.Failure(message = "")
                }
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            Result.Failure(message = e.message)
        }
    }

    override suspend fun purchasePaidMedia(
        request: PurchasePaidMediaRequest,
        mediaId: String
    ): Result<StreamerProfileResponse> {
        return try {
            // Only mediaId goes into the URL; the rest of the purchase data travels in the request
            // body.
            val response: HttpResponse = client.post(
                urlString = ChatService.Endpoints.PurchasePaidMedia(mediaId = mediaId).url
            ) {
                setBody(request)
            }

            if (response.status.value in 100..399) {
                // A successful purchase is decoded as StreamerProfileResponse.
                Result.Success(data = response.body<StreamerProfileResponse>())
            } else {
                try {
                    val parsedErrorResponse = Json.decodeFromString<ErrorResponse>(response.bodyAsText())
                    Result.Failure(message = parsedErrorResponse.errorMessage, error = parsedErrorResponse)
                } catch (e: Exception) {
                    if (e is CancellationException) throw e
                    Result.Failure(message = "")
                }
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            Result.Failure(message = e.message)
        }
    }
}
