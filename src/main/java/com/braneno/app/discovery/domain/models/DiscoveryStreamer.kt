/*
 * Maps two streamer sources onto one DiscoveryStreamer model through extension properties in the
 * companion. Callers need these extensions in scope, for example by importing them from the
 * companion. The photo comes from profilePhoto for Streamer and from getProfilePhoto() for
 * FirestoreStreamer.
 */
package com.braneno.app.discovery.domain.models

import com.braneno.app.core.domain.models.enums.StreamerStatus
import com.braneno.app.core.domain.models.firestore.FirestoreStreamer

data class DiscoveryStreamer(
    val id: String,
    val name: String,
    val image: String,
    val isOnline: Boolean,
    val username: String,
    val pricePerMinute: Int?,
) {
    companion object {
        /**
         * Each read builds a new instance, and isOnline is always false because this source
         * carries no status.
         */
        val Streamer.toDiscovery
            get() = DiscoveryStreamer(
                id = id,
                name = name,
                image = profilePhoto,
                isOnline = false,
                username = username,
                pricePerMinute = pricePerMinute
            )

        /**
         * Only StreamerStatus.Live counts as online; any other status gives false.
         */
        val FirestoreStreamer.toDiscovery
            get() = DiscoveryStreamer(
                id = id,
                name = name,
                image = getProfilePhoto(),
                isOnline = status == StreamerStatus.Live,
                username = username,
                pricePerMinute = pricePerMinute
            )
    }
}
