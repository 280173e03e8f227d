/*
 * Builds a domain room from its DTO via the companion's invoke, returning null when the room id,
 * streamer id or token is missing. App source and room type are mapped through toAppSource and
 * toRoomType, while the streamer's image and name stay optional.
 */
package com.braneno.app.core.domain.models.firestore

import com.braneno.app.core.data.firestore.dto.FirestoreRoomDto
import com.braneno.app.core.domain.models.enums.AppSource
import com.braneno.app.core.domain.models.enums.AppSource.Companion.toAppSource
import com.braneno.app.core.domain.models.enums.RoomType
import com.braneno.app.core.domain.models.enums.RoomType.Companion.toRoomType
import java.time.Instant

/**
 * Domain модель Firestore комнаты
 */
class FirestoreRoom private constructor(
    val createdAt: Instant,
    val id: String,
    val streamerAppSource: AppSource,
    val streamerId: String,
    val streamerImage: String?,
    val streamerName: String?,
    val token: String,
    val type: RoomType
) {
    companion object {
        operator fun invoke(dto: FirestoreRoomDto): FirestoreRoom? {
            // Валидация
            if (dto.id == null || dto.streamer_id == null || dto.token == null) {
                return null
            }

            // A missing created_at becomes the time of conversion, not the room's real creation
            // time.
            return FirestoreRoom(
                createdAt = dto.created_at?.toInstant() ?: Instant.now(),
                id = dto.id,
                streamerAppSource = dto.streamer_app_source.toAppSource,
                streamerId = dto.streamer_id,
                streamerImage = dto.streamer_image,
                streamerName = dto.streamer_name,
                token = dto.token,
                type = dto.type.toRoomType
            )
        }
    }
}
