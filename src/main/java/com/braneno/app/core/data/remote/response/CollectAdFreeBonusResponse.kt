/*
 * Serializable model with a single required string read from the JSON key bonus_view_history_id;
 * with no default, decoding fails when that key is missing.
 */
package com.braneno.app.core.data.remote.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CollectAdFreeBonusResponse(
    @SerialName("bonus_view_history_id")
    val bonusViewHistoryId: String
)
