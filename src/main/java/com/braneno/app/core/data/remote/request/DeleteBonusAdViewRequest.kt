/*
 * Request body carrying one string id, encoded under the JSON key ad_bonus_view_id.
 */
package com.braneno.app.core.data.remote.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DeleteBonusAdViewRequest(
    @SerialName("ad_bonus_view_id") val adBonusViewId: String
)
