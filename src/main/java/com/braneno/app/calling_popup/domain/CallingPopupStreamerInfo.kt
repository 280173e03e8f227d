/*
 * Holds a streamer's identity, optional image, room id and per-minute price.
 */
package com.braneno.app.calling_popup.domain

data class CallingPopupStreamerInfo(
    val streamerId: String,
    val streamerName: String,
    val streamerImage: String?,
    val roomId: String,
    val pricePerMinute: Int
)
