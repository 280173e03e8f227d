/*
 * Maps a document in a user's bonus_views subcollection, holding a status and an ad-view start
 * time.
 */
package com.braneno.app.core.data.firestore.dto

import com.google.firebase.Timestamp
import com.google.firebase.firestore.Exclude

data class FirestoreUserAdRequestDto(
    val status: String? = null,

    val ad_view_started_at: Timestamp? = null,
) : FirestoreSubCollection, FirestoreDocument {
    /**
     * Excluded so this routing name is not written as a stored field.
     */
    @get:Exclude
    override val parentCollectionName: String
        get() = "users"

    @get:Exclude
    override val collectionName: String
        get() = "bonus_views"
}
