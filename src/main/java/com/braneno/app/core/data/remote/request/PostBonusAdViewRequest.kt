/*
 * Serializable request body whose bonusId is encoded under the JSON key "bonus_id".
 */
package com.braneno.app.core.data.remote.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PostBonusAdViewRequest(
    @SerialName("bonus_id") val bonusId: Int
)
