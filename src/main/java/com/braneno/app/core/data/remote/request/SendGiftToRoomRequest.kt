/*
 * Serializes only gift_id; roomId is Transient, so it is left out of the JSON and defaults to
 * empty when decoded.
 */
package com.braneno.app.core.data.remote.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class SendGiftToRoomRequest(
    @SerialName("gift_id"  ) val giftId : Int,
    @Transient val roomId : String = ""
)
