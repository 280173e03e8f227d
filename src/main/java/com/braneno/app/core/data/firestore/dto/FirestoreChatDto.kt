/*
 * Models one chat document in the Firestore "chats" collection, holding both participants' profile
 * fields plus overall and owner-side message counts and timestamps.
 */
package com.braneno.app.core.data.firestore.dto

import com.google.firebase.Timestamp

/**
 * Every property is nullable with a default, so Kotlin generates a no-argument constructor for
 * Firestore's object mapper.
 */
data class FirestoreChatDto(
    val created_at: Timestamp? = null,
    val id: String? = null,
    val last_message_sent_at: Timestamp? = null,
    val message_count: Int? = null,
    val owner: String? = null,
    val owner_image: String? = null,
    val owner_last_message_sent_at: Timestamp? = null,
    val owner_message_count: Int? = null,
    val owner_name: String? = null,
    val owner_username: String? = null,
    val receiver: String? = null,
    val receiver_image: String? = null,
    val receiver_name: String? = null,
    val receiver_username: String? = null
): FirestoreCollection, FirestoreDocument {
    override val collectionName: String
        get() = "chats"
}
