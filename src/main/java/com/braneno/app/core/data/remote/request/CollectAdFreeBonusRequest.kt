/*
 * Request body pairing a numeric bonus id with a bonus type string for JSON encoding.
 */
package com.braneno.app.core.data.remote.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CollectAdFreeBonusRequest(
    @SerialName("bonus_id") val bonusId: Int,
    @SerialName("bonus_type") val bonusType: String
)
