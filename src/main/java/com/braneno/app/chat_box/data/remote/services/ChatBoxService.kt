/*
 * Declares the remote operation that deletes one chat and wraps its outcome in Result.
 */
package com.braneno.app.chat_box.data.remote.services

import com.braneno.app.chat_box.data.remote.request.DeleteChatRequest
import com.braneno.app.chat_box.data.remote.response.DeleteChatResponse
import com.braneno.app.core.domain.utils.Result

interface ChatBoxService {
	sealed class Endpoints(val url: String) {
		/**
		 * The chat id goes straight into the path, so "abc" becomes "message/abc".
		 */
		data class DeleteChat(val chatId: String) : Endpoints("message/$chatId")
	}
	
	suspend fun deleteChat(
		request: DeleteChatRequest,
		chatId: String,
	): Result<DeleteChatResponse>
}
