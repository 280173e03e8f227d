/*
 * Builds the first-week bonus model from its response, giving either a countdown-only Bonus or a
 * full one with type, next bonus and item list.
 */
package com.braneno.app.core.domain.models

import com.braneno.app.core.data.remote.response.GetFirstWeekBonusListResponse

class Bonus private constructor(
    val type: String? = null,
    val nextAvailableBonus: BonusItem? = null,
    val availableIn: Int? = null,
    val bonusList: List<BonusItem>? = null,
) {
    companion object {
        operator fun invoke(dto: GetFirstWeekBonusListResponse?): Bonus? {
            // A non-null availableIn wins: the result carries only that countdown, and every other
            // field is ignored.
            if (dto?.availableIn != null) return Bonus(availableIn = dto.availableIn)
            if (dto?.type == null) return null
            val nextAvailableBonus = BonusItem(dto.nextAvailableBonus)
            val bonusList = dto.bonusList?.mapNotNull { BonusItem(it) }
            // Invalid items are dropped, and no Bonus is made unless the next bonus is valid and
            // at least one item remains.
            if (nextAvailableBonus == null || bonusList.isNullOrEmpty()) return null
            return Bonus(
                type = dto.type,
                nextAvailableBonus = nextAvailableBonus,
                bonusList = bonusList,
            )
        }
    }
}
