/*
 * Wraps the room service's network calls for joining and taking part in a room, private call
 * requests, chat messages, gifts and call pings, building one request object per call. Only
 * joinRoom and sendPrivateCallRequest inspect the reply, turning the service's Result into a
 * domain state in which error code 100 means the user lacks funds. The other methods send their
 * request and discard the response, so callers are never told whether those calls failed.
 */
package com.braneno.app.core.domain.repositories

import com.braneno.app.core.data.remote.request.CancelPrivateCallRequest
import com.braneno.app.core.data.remote.request.JoinRoomRequest
import com.braneno.app.core.data.remote.request.ParticipateRoomRequest
import com.braneno.app.core.data.remote.request.PingPrivateCallRequest
import com.braneno.app.core.data.remote.request.SendGiftToRoomRequest
import com.braneno.app.core.data.remote.request.SendMessageToRoomRequest
import com.braneno.app.core.data.remote.request.SendPrivateCallRequest
import com.braneno.app.core.data.remote.response.SendPrivateCallResponse
import com.braneno.app.core.data.remote.services.RoomService
import com.braneno.app.core.domain.models.JoinRoomState
import com.braneno.app.core.domain.models.SendPrivateCallRequestState
import com.braneno.app.core.domain.utils.Result

class RoomRepository(
    private val service: RoomService
){
    suspend fun joinRoom(
        roomId: String
    ) : JoinRoomState {
        val response = service.join(JoinRoomRequest(roomId))

        // Any result that is not Success is cast to Failure, so the cast throws if the service
        // returns some other variant.
        return if (response is Result.Success){
            JoinRoomState.Joined
        } else {
            (response as Result.Failure).error?.errorCode?.let { code ->
                when(code){
                    // Code 100 becomes NotEnoughBalance; any other code, and a failure with no
                    // error or no code, ends as Failed.
                    100 -> JoinRoomState.NotEnoughBalance
                    else -> JoinRoomState.Failed
                }
            } ?: JoinRoomState.Failed
        }
    }

    suspend fun participateRoom(
        roomId: String,
        agoraId: Int
    ){
        // ParticipateRoomRequest takes agoraId first and roomId second, the reverse of this
        // method's parameter order.
        service.participate(ParticipateRoomRequest(agoraId,roomId))
    }

    suspend fun sendPrivateCallRequest(
        streamerId: String,
        roomId: String
    ) : SendPrivateCallRequestState {
        val response = service.sendPrivateCallRequest(
            SendPrivateCallRequest(
                roomId = roomId
            )
        )

        return if (response is Result.Success){
            // The cast accepts a null payload but throws if the data is of another type.
            val responseData = (response.data as SendPrivateCallResponse?)
            // A success still yields Failure when the payload is null or has no requestId;
            // otherwise Sent pairs the caller's streamerId with the server's requestId, which is
            // what cancelPrivateCallRequest takes.
            responseData?.requestId?.let { requestId ->
                SendPrivateCallRequestState.Sent(streamerId,requestId)
            } ?: SendPrivateCallRequestState.Failure
        } else {
            (response as Result.Failure).error?.errorCode?.let { code ->
                when(code){
                    // Same rule as joinRoom: code 100 means not enough coins, any other code or a
                    // missing error gives Failure.
                    100 -> SendPrivateCallRequestState.NotEnoughCoin
                    else -> SendPrivateCallRequestState.Failure
                }
            } ?: kotlin.run {
                SendPrivateCallRequestState.Failure
            }
        }
    }

    suspend fun cancelPrivateCallRequest(
        roomId: String,
        requestId: String
    ){
        service.cancelPrivateCallRequest(
            CancelPrivateCallRequest(
                roomId = roomId,
                requestId = requestId
            )
        )
    }

    suspend fun sendMessageToRoom(
        roomId: String,
        content: String
    ){
        service.sendMessage(
            SendMessageToRoomRequest(
                content = content,
                roomId = roomId
            )
        )
    }

    suspend fun sendGiftToRoom(
        roomId: String,
        giftId: Int
    ){
        service.sendGift(
            SendGiftToRoomRequest(
                giftId = giftId,
                roomId = roomId
            )
        )
    }

    /**
     * Pings the room's private call; as with the other calls that return nothing, the response is
     * ignored.
     */
    suspend fun pingCall(
        roomId: String
    ){
        service.pingCall(
            PingPrivateCallRequest(
                roomId = roomId
            )
        )
    }
}
