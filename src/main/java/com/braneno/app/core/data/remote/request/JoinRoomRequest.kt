/*
 * Serializable request body holding a single required room id string.
 */
package com.braneno.app.core.data.remote.request

import kotlinx.serialization.Serializable

@Serializable
data class JoinRoomRequest(
    val roomId: String
) {
}
