/*
 * Describes one media item decoded from JSON by kotlinx.serialization, with snake_case keys mapped
 * to camelCase properties through SerialName.
 */
package com.braneno.app.streamer_profile.data.remote.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so a response that omits a key still decodes, and that property
 * is null.
 */
@Serializable
data class StreamerPhoto(
    val id: Int? = null,
    @SerialName("user_id") val userId: String? = null,
    val url: String? = null,
    val thumbnail: String? = null,
    @SerialName("aspect_ratio") val aspectRatio: Double? = null,
    val type: String? = null,
    @SerialName("is_safe") val isSafe: Boolean? = null,
    val price: Int? = null,
    @SerialName("media_type") val mediaType: String? = null
)
