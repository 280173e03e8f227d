/*
 * Serializable Route subclass carrying a streamer's id, name, image and integer per-minute price.
 */
package com.braneno.app

import kotlinx.serialization.Serializable

@Serializable
data class DiscoveryStreamerDetailScreenRoute(
    val streamerId: String,
    val streamerName: String,
    val streamerImage: String,
    val pricePerMinute: Int,
) : Route()
