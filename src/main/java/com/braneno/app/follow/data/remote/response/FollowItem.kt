package com.braneno.app.follow.data.remote.response

import kotlinx.serialization.Serializable

/**
 * One streamer in the following or followers list. Every field defaults to null, so absent JSON
 * keys decode without error.
 */
@Serializable
data class FollowItem(
    val id: String? = null,
    val name: String? = null,
    val image: String? = null,
)
