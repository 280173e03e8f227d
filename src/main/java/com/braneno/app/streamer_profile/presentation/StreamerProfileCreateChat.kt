/*
 * Creates a chat with the streamer through the chat view model, then opens it through the
 * callback.
 */
package com.braneno.app.streamer_profile.presentation

import com.braneno.app.chat.presentation.view_models.ChatViewModel

suspend fun createChatAndOpen(
    chatViewModel: ChatViewModel,
    streamerId: String,
    onMessagesClick: (String, String, String, String, Boolean, Int) -> Unit,
    streamerName: String,
    imagePath: String,
    pricePerMinute: Int,
) {
    val chatId = chatViewModel.createNewChat(streamerId)

    // On a null chat id the callback is skipped and nothing opens.
    chatId?.let { chatId ->
        onMessagesClick(
            chatId,
            streamerName,
            imagePath,
            streamerId,
            false,
            pricePerMinute
        )
    }
}
