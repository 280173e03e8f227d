/*
 * Converts a Firestore user chat DTO into a domain chat entry and chooses the message text for the
 * current language. The companion `invoke` is the only factory. It rejects records missing id,
 * chat_id, contact_id or contact_name and fills every other gap with a default: timestamps become
 * the current time, flags become false, the message becomes empty and translations become an empty
 * map. `getLocalizedMessage` is annotated `@Composable`, so it can only be called from composable
 * code.
 */
package com.braneno.app.core.domain.models.firestore

import androidx.compose.runtime.Composable
import com.braneno.app.core.data.firestore.dto.FirestoreUserChatDto
import com.braneno.app.core.domain.models.enums.ChatMessageType
import com.braneno.app.core.domain.models.enums.ChatMessageType.Companion.toChatMessageType
import com.braneno.app.core.presentation.utils.getLang
import java.time.Instant

// A model class representing a Firestore user chat entry.
class FirestoreUserChat private constructor(
    val chatId: String,
    val contactId: String,
    val contactImage: String?,
    val contactName: String,
    val createdAt: Instant,
    val giftId: Int?,

    val giftImage: String?,
    val id: String,
    val image: String?,
    val isAutoMessage: Boolean,
    val isRead: Boolean,
    val lastMessageSentAt: Instant,
    val lastReadAt: Instant,
    val message: String,
    val messageCount: Int?,
    val sendByMe: Boolean,
    val translatedMessage: Map<String, String> = emptyMap(),
    val type: ChatMessageType
) {

    @Composable
    fun getLocalizedMessage(): String {
        // This looks up the translation keyed by `getLang()` and falls back to the original
        // message. For example, with translations {"de": "Hallo"} a "de" key returns "Hallo", and
        // any other key returns `message`.
        return translatedMessage[getLang()] ?: message
    }

        companion object {
        operator fun invoke(dto: FirestoreUserChatDto): FirestoreUserChat? {
            if (dto.id == null) return null
            if (dto.chat_id == null) return null
            if (dto.contact_id == null) return null
            if (dto.contact_name == null) return null

            // Missing timestamps take `Instant.now()` at conversion time, so converting the same
            // record twice gives different values, and a record without `last_message_sent_at`
            // looks like the newest chat. The message type is derived from the whole DTO.
            return FirestoreUserChat(
                chatId = dto.chat_id,
                contactId = dto.contact_id,
                contactImage = dto.contact_image,
                contactName = dto.contact_name,
                createdAt = dto.created_at?.toInstant() ?: Instant.now(),
                giftId = dto.gift_id,
                giftImage = dto.gift_image,
                id = dto.id,
                image = dto.image,
                isAutoMessage = dto.is_auto_message ?: false,
                isRead = dto.is_read ?: false,
                lastMessageSentAt = dto.last_message_sent_at?.toInstant() ?: Instant.now(),
                lastReadAt = dto.last_read_at?.toInstant() ?: Instant.now(),
                message = dto.message ?: "",
                messageCount = dto.message_count,
                sendByMe = dto.send_by_me ?: false,
                translatedMessage = dto.translated_message ?: emptyMap(),
                type = dto.toChatMessageType
            )
        }
    }
}
