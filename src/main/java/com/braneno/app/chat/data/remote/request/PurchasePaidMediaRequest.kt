/*
 * Body for buying the paid media in one chat message; both ids default to null and are sent under
 * snake_case keys.
 */
package com.braneno.app.chat.data.remote.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PurchasePaidMediaRequest(
    @SerialName("chat_id") val chatId: String? = null,
    @SerialName("message_id") val messageId: String? = null,
)
