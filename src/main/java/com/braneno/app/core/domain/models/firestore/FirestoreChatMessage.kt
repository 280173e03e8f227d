/*
 * Converts a chat message DTO into a domain message and gives the UI its displayed text and time.
 * The companion's invoke rejects a DTO lacking id, receiver, sender or created_at, and the message
 * type comes from toChatMessageType.
 */
package com.braneno.app.core.domain.models.firestore

import androidx.compose.runtime.Composable
import com.braneno.app.core.data.firestore.dto.FirestoreChatMessageDto
import com.braneno.app.core.domain.models.enums.ChatMessageType
import com.braneno.app.core.domain.models.enums.ChatMessageType.Companion.toChatMessageType
import com.braneno.app.core.presentation.utils.getLang
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * Domain модель Firestore сообщения
 */
class FirestoreChatMessage private constructor(
    val id: String,
    val receiver: String,
    val sender: String,
    val message: String?,
    val translatedMessage: Map<String, String>?,
    val createdAt: Instant,
    val type: ChatMessageType,
    val image: String?,
    val thumbnail: String?,
    val giftId: Int?,
    val giftImage: String?,
    val mediaType: String?,
    val price: Int?,
    val mediaId: Long?
) {
    companion object {
        operator fun invoke(dto: FirestoreChatMessageDto): FirestoreChatMessage? {
            // Валидация
            if (dto.id == null || dto.receiver == null || dto.sender == null || dto.created_at == null) {
                // Unlike chats and rooms, a missing created_at rejects the message, so no
                // Instant.now() fallback is needed below.
                return null
            }

            // A null translation map becomes empty, so translatedMessage is never null after this
            // factory.
            return FirestoreChatMessage(
                id = dto.id,
                receiver = dto.receiver,
                sender = dto.sender,
                message = dto.message,
                translatedMessage = dto.translated_message ?: emptyMap(),
                createdAt = dto.created_at.toInstant(),
                type = dto.toChatMessageType,
                image = dto.image,
                thumbnail = dto.thumbnail,
                giftId = dto.gift_id,
                giftImage = dto.gift_image,
                mediaType = dto.media_type,
                price = dto.price,
                mediaId = dto.media_id
            )
        }
    }

    @Composable
    fun getLocalizedMessage(): String {
        // Looks up the translation under the key from getLang(); with no entry it falls back to
        // the original message, and with neither it returns an empty string.
        return translatedMessage?.get(getLang()) ?: message ?: ""
    }

    /**
     * Shows only the 24-hour time in the device's default zone, for example 14:05, with no date.
     */
    fun getFormattedDate(): String =
        createdAt
            .atZone(ZoneId.systemDefault())
            .format(DateTimeFormatter.ofPattern("HH:mm"))
}
