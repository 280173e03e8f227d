package com.braneno.app

import kotlinx.serialization.Serializable

/**
 * Does not extend Route, so it is serialized on its own; every field must stay serializable.
 */
@Serializable
data class PublicCallScreenRoute(
    val userId: String,
    val userBalance: Int,
    val userImage: String?,
    val streamerId: String,
    val streamerName: String,
    val streamerImage: String,
    val pricePerMinute: Int,
    val roomId: String,
    val roomToken: String
)
