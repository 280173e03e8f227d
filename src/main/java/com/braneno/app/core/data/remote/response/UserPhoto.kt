/*
 * Describes one photo record decoded from remote JSON, mapping its snake_case keys onto camelCase
 * properties; only thumbnail may be null.
 */
package com.braneno.app.core.data.remote.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserPhoto(
    val id: String,
    @SerialName("user_id") val userId: String,
    val url: String,
    val thumbnail: String?,
    @SerialName("aspect_ratio") val aspectRatio: Double,
    val type: String,
    val status: String,
)
