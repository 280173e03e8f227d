/*
 * Turns a chat DTO into an immutable domain chat through the companion's invoke, the only way to
 * build one because the constructor is private. Incomplete records come back as null so callers
 * can skip them. Optional images stay nullable, while missing timestamps and counters get
 * defaults.
 */
package com.braneno.app.core.domain.models.firestore

import com.braneno.app.core.data.firestore.dto.FirestoreChatDto
import java.time.Instant

/**
 * Domain модель Firestore чата
 */
class FirestoreChat private constructor(
    val createdAt: Instant,
    val id: String,
    val lastMessageSentAt: Instant,
    val messageCount: Int?,
    val ownerId: String,
    val ownerImage: String?,
    val ownerLastMessageSentAt: Instant,
    val ownerMessageCount: Int,
    val ownerName: String,
    val ownerUsername: String,
    val receiverId: String,
    val receiverImage: String?,
    val receiverName: String,
    val receiverUsername: String
) {
    companion object {
        operator fun invoke(dto: FirestoreChatDto): FirestoreChat? {
            // Валидация
            if (dto.id == null
                || dto.owner == null
                || dto.owner_name == null
                || dto.owner_username == null
                || dto.receiver == null
                || dto.receiver_name == null
                || dto.receiver_username == null
            ) {
                // One missing identity field, such as a null receiver_username, rejects the whole
                // chat instead of producing a partly filled object, but null images are accepted.
                return null
            }

            // Each missing timestamp becomes Instant.now() at conversion, so converting the same
            // document twice gives different values; missing counts become 0, so messageCount is
            // never null here despite its nullable type.
            return FirestoreChat(
                id = dto.id,
                ownerId = dto.owner,
                ownerName = dto.owner_name,
                ownerUsername = dto.owner_username,
                ownerImage = dto.owner_image,
                receiverId = dto.receiver,
                receiverName = dto.receiver_name,
                receiverUsername = dto.receiver_username,
                receiverImage = dto.receiver_image,
                createdAt = dto.created_at?.toInstant() ?: Instant.now(),
                lastMessageSentAt = dto.last_message_sent_at?.toInstant() ?: Instant.now(),
                messageCount = dto.message_count ?: 0,
                ownerLastMessageSentAt = dto.owner_last_message_sent_at?.toInstant() ?: Instant.now(),
                ownerMessageCount = dto.owner_message_count ?: 0
            )
        }
    }
}
