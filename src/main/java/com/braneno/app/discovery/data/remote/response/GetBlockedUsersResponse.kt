/*
 * Decodes one blocked-user entry with kotlinx.serialization; every field defaults to null so
 * absent keys still decode, and two snake_case JSON keys map to camelCase properties.
 */
package com.braneno.app.discovery.data.remote.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GetBlockedUsersResponse(
    val id: String? = null,
    val name: String? = null,
    val username: String? = null,
    val image: String? = null,
    @SerialName("blocked_by_me")
    val blockedByMe: Boolean? = null,
    @SerialName("blocked_at")
    val blockedAt: String? = null
)
