/*
 * Serializable request body carrying the room identifier for a private-call ping.
 */
package com.braneno.app.core.data.remote.request

import kotlinx.serialization.Serializable

@Serializable
data class PingPrivateCallRequest(
    val roomId: String
)
