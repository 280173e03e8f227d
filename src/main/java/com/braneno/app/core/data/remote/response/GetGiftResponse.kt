/*
 * Describes one gift decoded with kotlinx.serialization, where every field is optional.
 */
package com.braneno.app.core.data.remote.response

import kotlinx.serialization.Serializable

/**
 * Each property name, underscores included, is used as the serialized key, and the null defaults
 * let a missing key still decode.
 */
@Serializable
data class GetGiftResponse(
    val id: Int? = null,
    val image: String? = null,
    val gif: String? = null,
    val audio_url: String? = null,
    val is_enabled: Boolean? = null,
    val name: String? = null,
    val price: Int? = null,
    val rank: Int? = null,
    val is_promoted: Boolean? = null,
    val duration: Int? = null
)
