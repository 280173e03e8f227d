/*
 * Declares the remote chat operations and the relative paths they target. Each suspend method
 * takes a request body plus the id that goes into its path. Each returns a Result, so callers
 * branch on success or failure rather than catching exceptions.
 */
package com.braneno.app.chat.data.remote.services

import com.braneno.app.chat.data.remote.request.CreateNewChatRequest
import com.braneno.app.chat.data.remote.request.PurchasePaidMediaRequest
import com.braneno.app.chat.data.remote.request.ReadAllMessagesRequest
import com.braneno.app.chat.data.remote.request.SendMessageRequest
import com.braneno.app.chat.data.remote.response.CreateNewChatResponse
import com.braneno.app.chat.data.remote.response.ReadAllMessagesResponse
import com.braneno.app.core.data.remote.response.GetMeResponse
import com.braneno.app.core.domain.utils.Result
import com.braneno.app.streamer_profile.data.remote.response.StreamerProfileResponse

interface ChatService {

    suspend fun createNewChat(
        request: CreateNewChatRequest,
        receiverId: String
    ): Result<CreateNewChatResponse>

    suspend fun sendMessage(
        request: SendMessageRequest,
        chatId: String
    ): Result<GetMeResponse>

    suspend fun readAllMessages(
        request: ReadAllMessagesRequest,
        chatId: String
    ): Result<ReadAllMessagesResponse>

    suspend fun purchasePaidMedia(
        request: PurchasePaidMediaRequest,
        mediaId: String
    ): Result<StreamerProfileResponse>

    /**
     * url is a relative path with the id inserted verbatim, e.g. ReadAllMessages("42").url is
     * "message/42/read". Nothing is encoded, so an id containing '/' or '?' alters the path.
     */
    sealed class Endpoints(val url: String){
        data class CreateNewChat(val receiverId: String): Endpoints("message/create/$receiverId")
        data class SendMessage(val chatId: String): Endpoints("message/$chatId")
        data class ReadAllMessages(val chatId: String): Endpoints("message/$chatId/read")
        data class PurchasePaidMedia(val mediaId: String): Endpoints("paidMedia/purchase/$mediaId")
    }

}
