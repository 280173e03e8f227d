/*
 * Describes a streamer document in the "streamers" collection as nullable fields read from or
 * written to Firestore, with a nested record for premium state.
 */
package com.braneno.app.core.data.firestore.dto

import com.google.firebase.Timestamp

/**
 * Every property defaults to null, so the class has the no-argument constructor that Firestore's
 * object mapping needs.
 */
data class FirestoreStreamerDto(
    val app_source: String? = null,
    val balance: Int? = null,
    val cover_image: String? = null,
    val soft_image: String? = null,
    val id: String? = null,
    val image: String? = null,
    val in_private_call_with: String? = null,
    val name: String? = null,
    val premium_state: PremiumState? = null,
    val price_per_minute: Int? = null,
    val room_id: String? = null,
    val room_token: String? = null,
    val status: String? = null,
    val streamer_rank: Int? = null,
    val username: String? = null,
    val dialog_enabled: Boolean? = null,
) : FirestoreCollection, FirestoreDocument {
    override val collectionName: String
        get() = "streamers"

    /**
     * Nested map pairing a gift id with the timestamp its premium state started.
     */
    data class PremiumState(
        val gift_id: Int? = null,
        val started_at: Timestamp? = null,
    )
}
