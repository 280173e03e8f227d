/*
 * Pairs a room id with a request id for serialization; both fields are required and non-null.
 */
package com.braneno.app.core.data.remote.request

import kotlinx.serialization.Serializable

@Serializable
data class CancelPrivateCallRequest(
    val roomId: String,
    val requestId: String,
)
