/*
 * Unlike the other room requests, roomId here is serialized rather than Transient.
 */
package com.braneno.app.core.data.remote.request

import kotlinx.serialization.Serializable

@Serializable
data class SendPrivateCallRequest(
    val roomId : String,
)
