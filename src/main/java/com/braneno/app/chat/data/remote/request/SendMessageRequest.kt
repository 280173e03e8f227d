/*
 * Body for sending a chat message with text, a gift id, or both, each defaulting to null.
 */
package com.braneno.app.chat.data.remote.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SendMessageRequest(
    val content: String? = null,
    @SerialName("gift_id") val giftId: Int? = null,
)
