/*
 * Serializable Route subtype bundling the caller's identity and balance, the streamer's details,
 * the room id and token, and per-minute price.
 */
package com.braneno.app

import kotlinx.serialization.Serializable

/**
 * Only the two image fields are nullable.
 */
@Serializable
data class PrivateCallScreenRoute(
    val userId: String,
    val userBalance: Int,
    val userImage:String?,
    val streamerId: String,
    val streamerName: String,
    val streamerImage: String?,
    val roomId: String,
    val roomToken: String,
    val pricePerMinute: Int
) : Route()
