/*
 * Models one first-week bonus day and classifies it into an earning status; the factory builds it
 * from a DTO only when id, rank and coin are present.
 */
package com.braneno.app.core.domain.models

import com.braneno.app.core.data.remote.dto.BonusItemDto
import com.braneno.app.core.domain.models.enums.FirstWeekBonusEarningStatus

class BonusItem private constructor(
    val id: Int,
    val rank: Int,
    val coin: Int,
    val isCheckedIn: Boolean,
    val isCheckInEnabled: Boolean,
    val checkedInAt: String? = null,
    val currentTime: String? = null,
    val availableAt: String? = null,
    val coinThreshold: Int? = null,
    val timeThreshold: Int? = null,
    val timeRemaining: Int? = null,
) {
    fun computeEarningStatus(remainingTime: Int?): FirstWeekBonusEarningStatus {
        // Checked-in comes first as Past; with availableAt and currentTime both set, remainingTime
        // exactly 0 gives Earned and anything else, null included, gives Next; currentTime alone
        // gives Earned; no currentTime gives Future.
        return when {
            isCheckedIn -> FirstWeekBonusEarningStatus.Past
            availableAt != null && currentTime != null -> if (remainingTime == 0) {
                FirstWeekBonusEarningStatus.Earned
            } else {
                FirstWeekBonusEarningStatus.Next
            }
            availableAt == null && currentTime != null -> FirstWeekBonusEarningStatus.Earned
            else -> FirstWeekBonusEarningStatus.Future
        }
    }

    companion object {
        /**
         * Returns null for a null DTO or one missing id, rank or coin; that check ensures the !!
         * casts below succeed.
         */
        operator fun invoke(dto: BonusItemDto?): BonusItem? = dto.takeIf {
            it?.id != null && it.rank != null && it.coin != null
        }?.run {
            BonusItem(
                id = id!!,
                rank = rank!!,
                coin = coin!!,
                isCheckedIn = isCheckedIn ?: false,
                isCheckInEnabled = isCheckInEnabled ?: false,
                checkedInAt = checkedInAt,
                currentTime = currentTime,
                availableAt = availableAt,
                coinThreshold = coinThreshold,
                timeThreshold = timeThreshold,
                timeRemaining = timeRemaining
            )
        }
    }
}
