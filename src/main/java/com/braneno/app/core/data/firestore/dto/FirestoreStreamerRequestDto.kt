/*
 * Describes a request document stored under a streamer document, linking a user to a room with
 * creation and update timestamps.
 */
package com.braneno.app.core.data.firestore.dto

import com.google.firebase.Timestamp

data class FirestoreStreamerRequestDto(
    val id: String? = null,
    val status: String? = null,
    val created_at: Timestamp? = null,
    val user_id: String? = null,
    val user_name: String? = null,
    val user_image: String? = null,
    val room_id: String? = null,
    val updated_at: Timestamp? = null,
    val room_token: String? = null,
) : FirestoreSubCollection, FirestoreDocument {
    /**
     * Through the default methods of FirestoreSubCollection, these two names give the path
     * streamers/{parentId}/requests/{id}.
     */
    override val parentCollectionName: String
        get() = "streamers"
    override val collectionName: String
        get() = "requests"
}
