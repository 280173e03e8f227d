/*
 * Decodes a streamer's id, name and image; absent JSON keys become null.
 */
package com.braneno.app.discovery.data.remote.response

import kotlinx.serialization.Serializable

@Serializable
data class StreamerBlockResponse(
    val id: String? = null,
    val name: String? = null,
    val image: String? = null
)
