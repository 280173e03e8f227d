/*
 * Models one room document whose collection name is fixed as rooms; every field is nullable with a
 * default, so Kotlin also gives the class a no-argument constructor.
 */
package com.braneno.app.core.data.firestore.dto

import com.google.firebase.Timestamp

data class FirestoreRoomDto(
    val created_at: Timestamp? = null,
    val id: String? = null,
    val streamer_app_source: String? = null,
    val streamer_id: String? = null,
    val streamer_image: String? = null,
    val streamer_name: String? = null,
    val token: String? = null,
    val type: String? = null
) : FirestoreCollection, FirestoreDocument {
    override val collectionName: String
        get() = "rooms"
}
