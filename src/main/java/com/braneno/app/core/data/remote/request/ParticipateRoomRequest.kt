/*
 * Serializes to JSON with only agoraId, under the key "id"; roomId is @Transient, so it is never
 * encoded and defaults to an empty string.
 */
package com.braneno.app.core.data.remote.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class ParticipateRoomRequest(
    @SerialName("id") val agoraId: Int,
    @Transient val roomId: String = ""
)
