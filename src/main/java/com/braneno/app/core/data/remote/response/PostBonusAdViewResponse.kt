/*
 * Decodes a JSON object whose required bonus_view_history_id string becomes bonusViewHistoryId.
 */
package com.braneno.app.core.data.remote.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PostBonusAdViewResponse(
    @SerialName("bonus_view_history_id")
    val bonusViewHistoryId: String,
)
