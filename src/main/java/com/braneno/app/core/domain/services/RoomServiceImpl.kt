/*
 * Wraps each room action a client can take, such as joining, taking part, sending messages and
 * gifts, and requesting, cancelling or pinging a private call, as one suspend call on the injected
 * HttpClient. The methods share no state but that client, so they can be called in any order and
 * from several coroutines at once. Each one picks its endpoint from RoomService.Endpoints, sends
 * the call, and then sorts the reply by status code. A success body is decoded into the method's
 * response type, and an error body into ErrorResponse.
 */
package com.braneno.app.core.domain.services

import com.braneno.app.core.data.remote.request.CancelPrivateCallRequest
import com.braneno.app.core.data.remote.request.JoinRoomRequest
import com.braneno.app.core.data.remote.request.ParticipateRoomRequest
import com.braneno.app.core.data.remote.request.PingPrivateCallRequest
import com.braneno.app.core.data.remote.request.SendGiftToRoomRequest
import com.braneno.app.core.data.remote.request.SendMessageToRoomRequest
import com.braneno.app.core.data.remote.request.SendPrivateCallRequest
import com.braneno.app.core.data.remote.response.CancelPrivateCallResponse
import com.braneno.app.core.data.remote.response.ErrorResponse
import com.braneno.app.core.data.remote.response.JoinRoomResponse
import com.braneno.app.core.data.remote.response.ParticipateRoomResponse
import com.braneno.app.core.data.remote.response.PingPrivateCallResponse
import com.braneno.app.core.data.remote.response.SendGiftToRoomResponse
import com.braneno.app.core.data.remote.response.SendMessageToRoomResponse
import com.braneno.app.core.data.remote.response.SendPrivateCallResponse
import com.braneno.app.core.data.remote.services.RoomService
import com.braneno.app.core.domain.utils.Result

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod

import kotlinx.serialization.json.Json
import kotlin.coroutines.cancellation.CancellationException

/**
 * Every room call here follows one pattern. It POSTs to an endpoint built from the request's
 * roomId and maps the reply to Result. No exception but cancellation escapes these methods, so
 * every failure reaches the caller as Result.Failure.
 */
class RoomServiceImpl(
    private val client: HttpClient
) : RoomService {

    /**
     * Sends the join call with a null body, then decodes the reply into JoinRoomResponse. It
     * shares its status handling and error mapping with every method below.
     */
    override suspend fun join(request: JoinRoomRequest): Result<JoinRoomResponse> {
        return try {
            val response = client.request(
                urlString = RoomService.Endpoints.JoinRoom(request.roomId).url,
            ) {
                method = HttpMethod.Post
                // Joining sends no request body.
                setBody<JoinRoomRequest?>(null)
            }
            // Any status from 100 to 399 counts as success, so redirects and informational codes
            // are also decoded as the response type. A 404 or 500 falls to the else branch.
            when (response.status.value) {
                in 100..399 -> Result.Success(response.body<JoinRoomResponse>())
                else -> try {
                    // The error body is read as raw text first, so it can be parsed with its own
                    // Json settings rather than the client's.
                    val errorMessage = response.bodyAsText()
                    // ignoreUnknownKeys lets the server add fields to the error payload without
                    // making decoding throw. A fresh Json instance is built for each failed call.
                    val errorResponse = Json { ignoreUnknownKeys = true }.decodeFromString<ErrorResponse>(errorMessage)
                    // The server's own message becomes the failure message, and the decoded
                    // ErrorResponse travels with it for callers that need more detail.
                    Result.Failure(errorResponse.errorMessage, errorResponse)
                } catch (e: Exception) {
                    // Cancellation must be rethrown here too, or a cancelled coroutine would come
                    // back as an ordinary failure and keep running.
                    if (e is CancellationException) throw e
                    // An error body that is not valid ErrorResponse JSON, such as an HTML error
                    // page, gives an empty message and no payload. Callers cannot tell this case
                    // apart from a blank server message by the text alone.
                    Result.Failure("", null)
                }
            }
        } catch (e: Exception) {
            // The outer catch covers transport errors and also a failed decode of a success body.
            // A 200 reply whose JSON does not match JoinRoomResponse ends up here.
            if (e is CancellationException) throw e
            e.printStackTrace()
            // e.message may be null, so a Failure built here can carry no message at all, unlike
            // the empty string used for an error body that cannot be parsed.
            Result.Failure(e.message)
        }
    }

    /**
     * Same flow as join, except that the whole request object is sent as the body.
     */
    override suspend fun participate(request: ParticipateRoomRequest): Result<ParticipateRoomResponse> {
        return try {
            val response = client.request(
                urlString = RoomService.Endpoints.ParticipateRoom(request.roomId).url,
            ) {
                method = HttpMethod.Post
                // The request object still holds roomId even though roomId is already part of the
                // URL, so the room appears both in the path and in the body.
                setBody(request)
            }
            when (response.status.value) {
                in 100..399 -> Result.Success(response.body<ParticipateRoomResponse>())
                else -> try {
                    val errorMessage = response.bodyAsText()
                    val errorResponse = Json { ignoreUnknownKeys = true }.decodeFromString<ErrorResponse>(errorMessage)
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

    /**
     * Asks for a private call in the room given by request.roomId. The server's reply, decoded
     * into SendPrivateCallResponse, is returned on statuses 100 to 399.
     */
    override suspend fun sendPrivateCallRequest(request: SendPrivateCallRequest): Result<SendPrivateCallResponse> {
        return try {
            val response = client.request(
                urlString = RoomService.Endpoints.SendPrivateCallRequest(request.roomId).url,
            ) {
                method = HttpMethod.Post
                setBody(request)
            }
            when (response.status.value) {
                in 100..399 -> Result.Success(response.body<SendPrivateCallResponse>())
                else -> try {
                    val errorMessage = response.bodyAsText()
                    val errorResponse = Json { ignoreUnknownKeys = true }.decodeFromString<ErrorResponse>(errorMessage)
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

    /**
     * Cancels one earlier private call request. This is the only endpoint here built from two
     * values.
     */
    override suspend fun cancelPrivateCallRequest(request: CancelPrivateCallRequest): Result<CancelPrivateCallResponse> {
        return try {
            // Both roomId and requestId go into the URL, so a wrong requestId targets a different
            // request even when the room is correct.
            val response = client.request(
                urlString = RoomService.Endpoints.CancelPrivateCallRequest(
                    roomId = request.roomId,
                    requestId = request.requestId
                ).url,
            ) {
                method = HttpMethod.Post
                setBody(request)
            }
            when (response.status.value) {
                in 100..399 -> Result.Success(response.body<CancelPrivateCallResponse>())
                else -> try {
                    val errorMessage = response.bodyAsText()
                    val errorResponse = Json { ignoreUnknownKeys = true }.decodeFromString<ErrorResponse>(errorMessage)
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

    /**
     * Posts a chat message to the room. Error handling matches the other methods, so a rejected
     * message arrives as Failure carrying the server's errorMessage.
     */
    override suspend fun sendMessage(request: SendMessageToRoomRequest): Result<SendMessageToRoomResponse> {
        return try {
            val response = client.request(
                urlString = RoomService.Endpoints.SendMessageToRoom(request.roomId).url,
            ){
                method = HttpMethod.Post
                setBody(request)
            }
            when (response.status.value) {
                in 100..399 -> Result.Success(response.body<SendMessageToRoomResponse>())
                else -> try {
                    val errorMessage = response.bodyAsText()
                    val errorResponse = Json { ignoreUnknownKeys = true }.decodeFromString<ErrorResponse>(errorMessage)
                    Result.Failure(errorResponse.errorMessage, errorResponse)
                } catch (e: Exception) {
                    if (e is CancellationException) throw e
                    Result.Failure("", null)
                }
            }
        }catch (e:Exception){
            if (e is CancellationException) throw e
            e.printStackTrace()
            Result.Failure(e.message)
        }
    }

    /**
     * Sends a gift to the room. A gift rejected by the server with a 4xx status comes back as
     * Failure with a decoded ErrorResponse, not as an exception.
     */
    override suspend fun sendGift(request: SendGiftToRoomRequest): Result<SendGiftToRoomResponse> {
        return try {
            val response = client.request(
                urlString = RoomService.Endpoints.SendGiftToRoom(request.roomId).url,
            ){
                method = HttpMethod.Post
                setBody(request)
            }
            when (response.status.value) {
                in 100..399 -> Result.Success(response.body<SendGiftToRoomResponse>())
                else -> try {
                    val errorMessage = response.bodyAsText()
                    val errorResponse = Json { ignoreUnknownKeys = true }.decodeFromString<ErrorResponse>(errorMessage)
                    Result.Failure(errorResponse.errorMessage, errorResponse)
                } catch (e: Exception) {
                    if (e is CancellationException) throw e
                    Result.Failure("", null)
                }
            }
        }catch (e:Exception){
            if (e is CancellationException) throw e
            e.printStackTrace()
            Result.Failure(e.message)
        }
    }

    /**
     * Pings an active private call in the room. A ping that the server answers with a status of
     * 400 or more is returned as Failure, and the caller decides whether to retry.
     */
    override suspend fun pingCall(request: PingPrivateCallRequest): Result<PingPrivateCallResponse> {
        return try {
            val response = client.request(
                urlString = RoomService.Endpoints.PingCall(request.roomId).url,
            ){
                // Like every method here, it uses POST even though the ping only reports that the
                // call is still alive.
                method = HttpMethod.Post
                setBody(request)
            }
            when (response.status.value) {
                in 100..399 -> Result.Success(response.body<PingPrivateCallResponse>())
                else -> try {
                    val errorMessage = response.bodyAsText()
                    val errorResponse = Json { ignoreUnknownKeys = true }.decodeFromString<ErrorResponse>(errorMessage)
                    Result.Failure(errorResponse.errorMessage, errorResponse)
                } catch (e: Exception) {
                    if (e is CancellationException) throw e
                    Result.Failure("", null)
                }
            }
        }catch (e:Exception){
            if (e is CancellationException) throw e
            e.printStackTrace()
            Result.Failure(e.message)
        }
    }
}
