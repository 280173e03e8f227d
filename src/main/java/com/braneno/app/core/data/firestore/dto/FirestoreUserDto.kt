/*
 * Maps a top-level users document, which holds only a nullable integer balance.
 */
package com.braneno.app.core.data.firestore.dto

import com.google.firebase.firestore.Exclude

data class FirestoreUserDto(
    val balance: Int? = null,
) : FirestoreCollection, FirestoreDocument {
    @get:Exclude
    override val collectionName: String
        get() = "users"
}
