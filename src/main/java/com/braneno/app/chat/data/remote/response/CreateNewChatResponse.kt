/*
 * Deserialized chat-creation reply; chatId stays null when the field is absent.
 */
package com.braneno.app.chat.data.remote.response

import kotlinx.serialization.Serializable

@Serializable
data class CreateNewChatResponse(
    val chatId: String? = null
)
