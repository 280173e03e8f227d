/*
 * Serializable payload identifying a streamer by ID for profile requests.
 */
package com.braneno.app.streamer_profile.data.remote.request

import kotlinx.serialization.Serializable

@Serializable
data class StreamerProfileRequest(
    val streamerId: String
)
