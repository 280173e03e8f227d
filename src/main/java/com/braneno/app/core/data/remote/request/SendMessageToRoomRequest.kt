/*
 * Serializes only content; the Transient roomId stays out of the JSON body.
 */
package com.braneno.app.core.data.remote.request

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class SendMessageToRoomRequest(
    val content: String,
    @Transient val roomId: String = ""
)
