/*
 * Describes a JSON reply holding a first-week bonus list, the next available bonus and an
 * availableIn number, decoded with kotlinx.serialization.
 */
package com.braneno.app.core.data.remote.response

import com.braneno.app.core.data.remote.dto.BonusItemDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so keys missing from the JSON decode without error.
 */
@Serializable
data class GetFirstWeekBonusListResponse(
    val type: String? = null,

    @SerialName("bonus_list")
    val bonusList: List<BonusItemDto>? = null,

    @SerialName("next_available_bonus")
    val nextAvailableBonus: BonusItemDto? = null,

    @SerialName("available_in")
    val availableIn: Int? = null
)
