/*
 * Converts a room feed entry's DTO into a domain object through the companion's invoke, which
 * returns null when the entry is unusable. Content, gift id, translations and contact id stay
 * nullable.
 */
package com.braneno.app.core.domain.models.firestore

import com.braneno.app.core.data.firestore.dto.FirestoreRoomNewsDto
import com.braneno.app.core.domain.models.enums.RoomNewsType
import com.braneno.app.core.domain.models.enums.RoomNewsType.Companion.toRoomNewsType
import java.time.Instant

/**
 * Domain модель Firestore сообщения комнаты
 */
class FirestoreRoomNews private constructor(
    val content: String?,
    val createdAt: Instant,
    val giftId: Int?,
    val translatedContent: Map<String, String>?,
    val type: RoomNewsType,
    val userId: String,
    val userImage: String?,
    val username: String,
    val isDialog: Boolean,
    val contactId: String?
) {
    companion object {
        operator fun invoke(dto: FirestoreRoomNewsDto): FirestoreRoomNews? {
            // Валидация
            val roomNewsType = dto.type?.toRoomNewsType
            if (roomNewsType == null
                || dto.user_id == null
                || dto.username == null
            ) {
                return null
            }

            // A null is_dialog counts as false, and a missing created_at becomes the current time.
            return FirestoreRoomNews(
                content = dto.content,
                createdAt = dto.created_at?.toInstant() ?: Instant.now(),
                giftId = dto.gift_id,
                translatedContent = dto.translated_content,
                type = roomNewsType,
                userId = dto.user_id,
                userImage = dto.user_image,
                username = dto.username,
                isDialog = dto.is_dialog == true,
                contactId = dto.contact_id
            )
        }
    }
}
