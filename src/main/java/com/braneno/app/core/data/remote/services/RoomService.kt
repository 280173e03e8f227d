/*
 * Declares the suspend calls a room client makes and the relative URL path for each one. The calls
 * cover sending messages and gifts, requesting, pinging and cancelling a private call, and joining
 * or participating in a room. Each call takes one request object and returns a Result wrapping its
 * matching response type. The nested Endpoints hierarchy builds each path by inserting room and
 * request ids into a fixed template, so an implementation picks one Endpoints subclass per call
 * and reads its url.
 */
package com.braneno.app.core.data.remote.services

import com.braneno.app.core.data.remote.request.CancelPrivateCallRequest
import com.braneno.app.core.data.remote.request.JoinRoomRequest
import com.braneno.app.core.data.remote.request.ParticipateRoomRequest
import com.braneno.app.core.data.remote.request.PingPrivateCallRequest
import com.braneno.app.core.data.remote.request.SendGiftToRoomRequest
import com.braneno.app.core.data.remote.request.SendMessageToRoomRequest
import com.braneno.app.core.data.remote.request.SendPrivateCallRequest
import com.braneno.app.core.data.remote.response.CancelPrivateCallResponse
import com.braneno.app.core.data.remote.response.JoinRoomResponse
import com.braneno.app.core.data.remote.response.ParticipateRoomResponse
import com.braneno.app.core.data.remote.response.PingPrivateCallResponse
import com.braneno.app.core.data.remote.response.SendGiftToRoomResponse
import com.braneno.app.core.data.remote.response.SendMessageToRoomResponse
import com.braneno.app.core.data.remote.response.SendPrivateCallResponse
import com.braneno.app.core.domain.utils.Result

interface RoomService {
    suspend fun sendMessage(request: SendMessageToRoomRequest): Result<SendMessageToRoomResponse>
    suspend fun sendGift(request: SendGiftToRoomRequest): Result<SendGiftToRoomResponse>
    suspend fun sendPrivateCallRequest(request: SendPrivateCallRequest): Result<SendPrivateCallResponse>
    suspend fun pingCall(request: PingPrivateCallRequest): Result<PingPrivateCallResponse>
    suspend fun cancelPrivateCallRequest(
        request: CancelPrivateCallRequest
    ): Result<CancelPrivateCallResponse>

    suspend fun join(request: JoinRoomRequest): Result<JoinRoomResponse>
    suspend fun participate(request: ParticipateRoomRequest): Result<ParticipateRoomResponse>

    /**
     * Endpoints is sealed, so a when over it must cover every route. Each route is a data class,
     * so two instances with equal ids compare equal and give the same url. For example,
     * SendMessageToRoom("42").url is "room/42/message". Ids are inserted into the path exactly as
     * passed.
     */
    sealed class Endpoints(val url: String) {
        // Send Message
        data class SendMessageToRoom(val roomId: String): Endpoints(url = "room/$roomId/message")

        // Send Gift
        data class SendGiftToRoom(val roomId: String): Endpoints(url = "room/$roomId/gift")

        // Private Call
        data class SendPrivateCallRequest(val roomId: String): Endpoints(url = "room/$roomId/request")
        // Unlike the other routes, the room id here comes after a "private" segment, so
        // PingCall("7") gives "room/private/7/ping".
        data class PingCall(val roomId: String): Endpoints(url = "room/private/$roomId/ping")
        // Inside Endpoints, this name and SendPrivateCallRequest shadow the imported request
        // classes, so code outside reaches them as Endpoints.CancelPrivateCallRequest. Both ids
        // are required: ("7", "r1") gives "room/7/cancel/r1".
        data class CancelPrivateCallRequest(
            val roomId: String,
            val requestId: String
        ): Endpoints(url = "room/$roomId/cancel/$requestId")

        // Join
        data class JoinRoom(val roomId: String): Endpoints(url = "room/$roomId/join")

        // Participate
        data class ParticipateRoom(val roomId: String): Endpoints(url = "room/$roomId/participant")
    }
}
