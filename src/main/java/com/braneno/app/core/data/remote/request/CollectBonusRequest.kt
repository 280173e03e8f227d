/*
 * Has the same two fields and JSON keys as CollectAdFreeBonusRequest, but is declared as a
 * separate type.
 */
package com.braneno.app.core.data.remote.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CollectBonusRequest(
    @SerialName("bonus_id") val bonusId: Int,
    @SerialName("bonus_type") val bonusType: String
)
