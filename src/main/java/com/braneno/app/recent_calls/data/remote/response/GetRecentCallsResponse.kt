/*
 * Decodes one recent-call record from JSON, where every field defaults to null so absent keys
 * still decode, and getRecentCall turns the record into the domain model.
 */
package com.braneno.app.recent_calls.data.remote.response

import com.braneno.app.recent_calls.domain.models.RecentCall
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GetRecentCallsResponse(
    val id: String? = null,
    val name: String? = null,
    val username: String? = null,
    val image: String? = null,
    @SerialName("streamer_id")
    val streamerId: String? = null,
    @SerialName("created_at")
    val createdAt: String? = null,
    val duration: Int? = null,
    val type: String? = null
) {

    fun getRecentCall(): RecentCall {
        // Arguments are passed by position, so their order must match RecentCall's constructor
        // parameters, and null values pass through unchanged.
        return RecentCall(id, name, username, image, streamerId, createdAt, duration, type)
    }
}
