/*
 * Draws the second row of the first-week bonus grid from the bonus items at positions 4, 5 and 6
 * of bonusState.bonusList, each shown by FirstWeekBonusPopupItemWithBadge. The collect state,
 * error id and loading flag are read from stateDelegate.value during composition, so changes to
 * that state redraw the row. Tapping an item passes that item, along with the caller's context,
 * user data and callbacks, to onCheckInClick. Tooltip dismissal goes straight to the view model.
 */
package com.braneno.app.core.presentation.popups.first_week_bonus_popup

import android.content.Context

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.braneno.app.core.domain.models.BonusItem
import com.braneno.app.core.domain.models.enums.CollectBonusState
import com.braneno.app.core.domain.models.states.FirstWeekBonusState
import com.braneno.app.core.presentation.popups.first_week_bonus_popup.components.FirstWeekBonusPopupItemWithBadge

@Composable
internal fun LazyItemScope.FirstWeekBonusPopupRowEnd(
    bonusState: FirstWeekBonusState,
    viewModel: FirstWeekBonusPopupViewModel,
    isAdAvailable: Boolean,
    stateDelegate: State<FirstWeekBonusPopupState>,
    userCountry: String?,
    context: Context,
    userId: String,
    onCollectBonusSuccess: suspend (Int) -> Unit,
    onCollectBonus: suspend (Int, (CollectBonusState) -> Unit) -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Half-width spacers on both sides center the three remaining days
        Spacer(modifier = Modifier.weight(0.5f))

        // A null list becomes empty, so only the two spacers are drawn. With five or six entries,
        // only one or two items appear, and anything past index 6 never reaches this row.
        bonusState.bonusList.orEmpty().drop(4).take(3).forEach { item: BonusItem ->
            val nextAvailableBonus = bonusState.nextAvailableBonus
            // Weight 1 against the spacers' 0.5 + 0.5 gives a total of 4, the same as the
            // four-item first row, so each of the three cells keeps a first-row cell's width.
            FirstWeekBonusPopupItemWithBadge(
                modifier = Modifier.weight(1f),
                item = item,
                state = stateDelegate.value.collectBonusState,
                timeRemaining = if (nextAvailableBonus != null) {
                    // Only the item whose id equals the next available bonus shows the shared
                    // countdown from bonusState. Every other item, and every item when there is no
                    // next bonus, uses its own timeRemaining.
                    if (item.id == nextAvailableBonus.id) {
                        bonusState.nextAvailableBonusRemainingTime
                    } else {
                        item.timeRemaining
                    }
                } else {
                    item.timeRemaining
                },
                collectErrorBonusId = stateDelegate.value.collectErrorBonusId,
                isCollectBonusRequestLoading = stateDelegate.value.isCollectBonusRequestLoading,
                onItemClick = {
                    onCheckInClick(
                        bonusState = bonusState,
                        viewModel = viewModel,
                        userCountry = userCountry,
                        context = context,
                        userId = userId,
                        onCollectBonusSuccess = onCollectBonusSuccess,
                        onCollectBonus = onCollectBonus,
                        bonus = item
                    )
                },
                onTooltipDismissed = viewModel::onTooltipDismissed,
                isAdAvailable = isAdAvailable
            )
        }

        Spacer(modifier = Modifier.weight(0.5f))
    }
}
