/*
 * Holds the first-week bonus popup's visibility, the source that opened it, the bonus list, the
 * next available bonus and its remaining time; the defaults describe a hidden, empty popup.
 */
package com.braneno.app.core.domain.models.states

import com.braneno.app.core.domain.models.BonusItem
import com.braneno.app.core.domain.models.enums.FirstWeekBonusPopupSource

data class FirstWeekBonusState (
    val isVisible: Boolean = false,
    val source: FirstWeekBonusPopupSource? = null,
    val nextAvailableBonus: BonusItem? = null,
    val bonusList: List<BonusItem>? = null,
    val nextAvailableBonusRemainingTime: Int? = null
)
