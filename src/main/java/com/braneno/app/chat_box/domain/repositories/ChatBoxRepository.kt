/*
 * Forwards chat deletion to the service, always passing the DeleteChatRequest value as the request
 * body.
 */
package com.braneno.app.chat_box.domain.repositories

import com.braneno.app.chat_box.data.remote.request.DeleteChatRequest
import com.braneno.app.chat_box.data.remote.services.ChatBoxService

class ChatBoxRepository(
	private val service: ChatBoxService,
) {
	suspend fun deleteChat(chatId: String) = service.deleteChat(DeleteChatRequest, chatId)
}
