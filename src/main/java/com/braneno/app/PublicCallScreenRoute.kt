package com.braneno.app

import kotlinx.serialization.Serializable

/**
 * Every field must stay serializable.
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
) : Route()
