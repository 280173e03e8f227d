/*
 * Builds one search model from either of two streamer records, through companion invoke operators
 * that read like constructor calls, since the real constructor is private. Only the
 * Firestore-based path fills the room id and token; the other leaves both null.
 */
package com.braneno.app.search.domain.models

import com.braneno.app.core.domain.models.firestore.FirestoreStreamer
import com.braneno.app.discovery.domain.models.Streamer

class SearchableStreamer private constructor(
    val id: String,
    val name: String,
    val image: String,
    val coverImage: String?,
    val username: String,
    val pricePerMinute: Int,
    val roomId: String?,
    val roomToken: String?,
) {

    companion object {

        operator fun invoke(streamer: Streamer): SearchableStreamer? {
            // A missing price per minute makes this overload return null instead of a streamer, so
            // callers must handle null; otherwise the price is narrowed with toInt.
            val pricePerMinute = streamer.pricePerMinute ?: return null
            return SearchableStreamer(
                id = streamer.id,
                name = streamer.name,
                image = streamer.profilePhoto,
                coverImage = streamer.coverImage,
                username = streamer.username,
                pricePerMinute = pricePerMinute.toInt(),
                roomId = null,
                roomToken = null,
            )
        }

        /**
         * Always returns a value, copying price, room id and room token as they stand.
         */
        operator fun invoke(streamer: FirestoreStreamer): SearchableStreamer {
            return SearchableStreamer(
                id = streamer.id,
                name = streamer.name,
                image = streamer.getProfilePhoto(),
                coverImage = streamer.coverImage,
                username = streamer.username,
                pricePerMinute = streamer.pricePerMinute,
                roomId = streamer.roomId,
                roomToken = streamer.roomToken,
            )
        }
    }
}
