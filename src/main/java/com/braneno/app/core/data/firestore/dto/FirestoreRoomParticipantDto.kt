/*
 * Models one room participant under the parent rooms in a participants collection; every field is
 * nullable and defaults to null.
 */
package com.braneno.app.core.data.firestore.dto

import com.google.firebase.Timestamp

data class FirestoreRoomParticipantDto(
    val agora_id: Int? = null,
    val id: String? = null,
    val joined_at: Timestamp? = null,
    val name: String? = null
) : FirestoreSubCollection, FirestoreDocument {
    override val parentCollectionName: String
        get() = "rooms"

    override val collectionName: String
        get() = "participants"
}
