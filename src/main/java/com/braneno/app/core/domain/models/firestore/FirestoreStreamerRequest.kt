/*
 * Builds a streamer request domain model from its Firestore DTO through the companion `invoke`,
 * which returns null if id, user_id, user_name or created_at is missing. User image, room id, room
 * token and updatedAt may stay null.
 */
package com.braneno.app.core.domain.models.firestore

import com.google.firebase.Timestamp
import com.braneno.app.core.data.firestore.dto.FirestoreStreamerRequestDto
import com.braneno.app.core.domain.models.enums.StreamerRequestStatus
import com.braneno.app.core.domain.models.enums.StreamerRequestStatus.Companion.toStreamerRequestStatus

class FirestoreStreamerRequest private constructor(
    val id: String,
    val status: StreamerRequestStatus,
    val userId: String,
    val userName: String,
    val userImage: String?,
    val roomId: String?,
    val roomToken: String?,
    val createdAt: Timestamp,
    val updatedAt: Timestamp?
) {
    companion object {
        operator fun invoke(dto: FirestoreStreamerRequestDto): FirestoreStreamerRequest? {
            // The status is resolved before the null checks, so it is computed even for records
            // that are then rejected. Whatever `toStreamerRequestStatus` yields is used without a
            // further fallback.
            val status = dto.status.toStreamerRequestStatus

            if (dto.id == null) return null
            if (dto.user_id == null) return null
            if (dto.user_name == null) return null
            if (dto.created_at == null) return null


            return FirestoreStreamerRequest(
                id = dto.id,
                status = status,
                userId = dto.user_id,
                userName = dto.user_name,
                userImage = dto.user_image,
                roomId = dto.room_id,
                roomToken = dto.room_token,
                createdAt = dto.created_at,
                updatedAt = dto.updated_at
            )
        }
    }
}
