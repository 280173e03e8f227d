/*
 * Wraps ChatService calls for chats and reshapes their results for the chat layer. Creating a chat
 * keeps only the new chat id. Sending a message reduces the outcome to a SendMessageState. Marking
 * messages read returns nothing, and paid-media purchases pass the service result back unchanged.
 */
package com.braneno.app.chat.domain.repositories

import com.braneno.app.chat.data.remote.request.CreateNewChatRequest
import com.braneno.app.chat.data.remote.request.PurchasePaidMediaRequest
import com.braneno.app.chat.data.remote.request.ReadAllMessagesRequest
import com.braneno.app.chat.data.remote.request.SendMessageRequest
import com.braneno.app.chat.data.remote.response.CreateNewChatResponse
import com.braneno.app.chat.data.remote.services.ChatService
import com.braneno.app.core.domain.models.enums.SendMessageState
import com.braneno.app.core.domain.utils.Result
import com.braneno.app.streamer_profile.data.remote.response.StreamerProfileResponse

class ChatRepository(
    private val service: ChatService
) {
    /**
     * The request object is passed as is, with no fields set; on success only chatId is kept, and
     * it may be null.
     */
    suspend fun createNewChat(receiverId: String): Result<String?> {
        return service.createNewChat(
            request = CreateNewChatRequest,
            receiverId = receiverId
        ).map(CreateNewChatResponse::chatId)
    }

    /**
     * Text and gift are both optional and go together in one request body, while the chat id is
     * passed separately.
     */
    suspend fun sendMessage(
        chatId: String,
        content: String?,
        giftId: Int?
    ): SendMessageState = service.sendMessage(
        request = SendMessageRequest(
            content = content,
            giftId = giftId
        ),
        chatId = chatId
    ).let {
        when(it) {
            is Result.Success -> SendMessageState.Sent
            is Result.Failure -> when(it.error?.errorCode) {
                100 -> SendMessageState.NotEnoughBalance
                107 -> SendMessageState.NonPurchaser
                else -> SendMessageState.Failed
            }
        }
    }

    suspend fun readAllMessages(chatId: String) {
        service.readAllMessages(
            request = ReadAllMessagesRequest,
            chatId = chatId
        )
    }

    /**
     * The chat and message ids are optional request fields, and mediaId is passed to the service
     * separately.
     */
    suspend fun purchasePaidMedia(
        mediaId: String,
        chatId: String?,
        messageId: String?
    ): Result<StreamerProfileResponse> {
        return service.purchasePaidMedia(
            request = PurchasePaidMediaRequest(
                chatId = chatId,
                messageId = messageId,
            ),
            mediaId = mediaId
        )
    }
}
