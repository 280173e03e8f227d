/*
 * Models one news entry whose collection name is news under the parent rooms, with nullable,
 * defaulted fields so the class has a no-argument constructor.
 */
package com.braneno.app.core.data.firestore.dto

import com.google.firebase.Timestamp

data class FirestoreRoomNewsDto(
    val content: String? = null,
    val created_at: Timestamp? = null,
    val gift_id: Int? = null,
    val translated_content: Map<String, String>? = null,
    val type: String? = null,
    val user_id: String? = null,
    val user_image: String? = null,
    val username: String? = null,
    @JvmField val is_dialog: Boolean? = false,
    val contact_id: String? = null,
    val app_source: String? = null
) : FirestoreSubCollection, FirestoreDocument {
    override val parentCollectionName: String
        get() = "rooms"

    override val collectionName: String
        get() = "news"
}
