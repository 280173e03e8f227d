/*
 * Deletes a chat over the Ktor client and turns the HTTP outcome into a Result instead of
 * throwing. A status from 100 to 399 decodes the body as DeleteChatResponse. Other statuses try to
 * parse an ErrorResponse from the raw text. Any other exception becomes a Failure carrying its
 * message, while coroutine cancellation is rethrown.
 */
package com.braneno.app.chat.data.remote.services

import com.braneno.app.chat_box.data.remote.request.DeleteChatRequest
import com.braneno.app.chat_box.data.remote.response.DeleteChatResponse
import com.braneno.app.chat_box.data.remote.services.ChatBoxService
import com.braneno.app.core.data.remote.response.ErrorResponse
import com.braneno.app.core.domain.utils.Result
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.statement.bodyAsText
import kotlinx.serialization.json.Json
import kotlin.coroutines.cancellation.CancellationException

class ChatBoxServiceImpl(
    private val client: HttpClient
) : ChatBoxService {

    override suspend fun deleteChat(request: DeleteChatRequest, chatId: String): Result<DeleteChatResponse> {
        return try {
            val response = client.delete(ChatBoxService.Endpoints.DeleteChat(chatId).url)
            // Redirect codes count as success, so a 302 is decoded as DeleteChatResponse. A body
            // that fails to decode here falls to the outer catch and yields Failure with the
            // exception's message.
            if (response.status.value in 100..399) {
                Result.Success(response.body<DeleteChatResponse>())
            } else {
                // Error responses carry an ErrorResponse body; fall back to an empty failure if it can't be read
                try {
                    val error = Json.decodeFromString<ErrorResponse>(response.bodyAsText())
                    Result.Failure(error.errorMessage, error)
                } catch (e: Exception) {
                    if (e is CancellationException) throw e
                    Result.Failure("", null)
                }
            }
        } catch (e: Exception) {
            // Rethrow cancellation so a cancelled caller stops instead of receiving a Failure.
            if (e is CancellationException) throw e
            e.printStackTrace()
            Result.Failure(e.message)
        }
    }

}
