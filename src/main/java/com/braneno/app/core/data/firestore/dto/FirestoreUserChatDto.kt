/*
 * Maps one entry in a user's chats subcollection: contact details, the latest message with per-key
 * translations, gift data, read state and timestamps. Every property defaults to null, so
 * Firestore can build the object without arguments.
 */
package com.braneno.app.core.data.firestore.dto

import com.google.firebase.Timestamp
import com.google.firebase.firestore.Exclude

data class FirestoreUserChatDto(

    val chat_id: String? = null,

    val contact_id: String? = null,

    val contact_image: String? = null,

    val contact_name: String? = null,

    val created_at: Timestamp? = null,

    val gift_id: Int? = null,

    val gift_image: String? = null,

    val id: String? = null,

    val image: String? = null,

    // Exposed as plain fields so the "is_" prefix is kept in the mapped names
    @JvmField
    val is_auto_message: Boolean? = null,

    @JvmField
    val is_read: Boolean? = null,

    val last_message_sent_at: Timestamp? = null,

    val last_read_at: Timestamp? = null,

    val message: String? = null,

    val message_count: Int? = null,

    val send_by_me: Boolean? = null,

    val translated_message: Map<String, String>? = null,

    val type: String? = null,

    ) : FirestoreSubCollection, FirestoreDocument {
    /**
     * Excluded getters keep parentCollectionName and collectionName out of the stored document's
     * fields.
     */
    @get:Exclude
    override val parentCollectionName: String
        get() = "users"

    @get:Exclude
    override val collectionName: String
        get() = "chats"
}
