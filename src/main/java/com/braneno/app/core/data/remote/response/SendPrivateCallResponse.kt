/*
 * Decodes a JSON object whose required request_id string becomes requestId.
 */
package com.braneno.app.core.data.remote.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SendPrivateCallResponse(
    @SerialName("request_id")
    val requestId: String,
)
