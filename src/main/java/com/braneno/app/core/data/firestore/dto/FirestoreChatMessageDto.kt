/*
 * Models one message document, whether text, image, gift or priced media, with nullable fields so
 * the message type decides which are set.
 */
package com.braneno.app.core.data.firestore.dto

import com.google.firebase.Timestamp

data class FirestoreChatMessageDto(
    val created_at: Timestamp? = null,
    val gift_id: Int? = null,
    val gift_image: String? = null,
    val id: String? = null,
    val image: String? = null,
    val message: String? = null,
    val receiver: String? = null,
    val sender: String? = null,
    val thumbnail: String? = null,
    val translated_message: Map<String, String>? = null,
    val type: String? = null,
    val media_type: String? = null,
    val price: Int? = null,
    val media_id: Long? = null
) : FirestoreSubCollection, FirestoreDocument {
    /**
     * Together with collectionName below, this names "chats" as the parent collection of the
     * "messages" collection.
     */
    override val parentCollectionName: String
        get() = "chats"
    override val collectionName: String
        get() = "messages"
}
