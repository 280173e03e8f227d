/*
 * Builds a room participant from its DTO through the companion's invoke, returning null unless
 * agora_id, id and name are all present; a missing joined_at is replaced by the current time.
 */
package com.braneno.app.core.domain.models.firestore

import com.braneno.app.core.data.firestore.dto.FirestoreRoomParticipantDto
import java.time.Instant

/**
 * Domain модель Firestore участника комнаты
 */
class FirestoreRoomParticipant private constructor(
    val agoraId: Int,
    val id: String,
    val joinedAt: Instant,
    val name: String
) {
    companion object {
        operator fun invoke(dto: FirestoreRoomParticipantDto): FirestoreRoomParticipant? {
            // Валидация
            if (dto.agora_id == null || dto.id == null || dto.name == null) {
                return null
            }

            return FirestoreRoomParticipant(
                agoraId = dto.agora_id,
                id = dto.id,
                joinedAt = dto.joined_at?.toInstant() ?: Instant.now(),
                name = dto.name
            )
        }
    }
}
