/*
 * Draws the first row of the first-week bonus grid from the first four entries of
 * bonusState.bonusList, each as an equal-weight FirstWeekBonusPopupItemWithBadge. The collect
 * state, error id and loading flag are read from stateDelegate.value during composition, so
 * changes to that state redraw this row. Tapping an item hands it to onCheckInClick together with
 * the caller's context, user id, country and both collect callbacks.
 */
package com.braneno.app.core.presentation.popups.first_week_bonus_popup

import android.content.Context

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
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
internal fun LazyItemScope.FirstWeekBonusPopupRowStart(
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
    // This row has no spacers, so four items of weight 1 split the full width into quarters, which
    // the end row matches with its half-weight spacers. A null or shorter list yields fewer, wider
    // cells.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // First row shows the first four bonus days
        bonusState.bonusList.orEmpty().take(4).forEach { item: BonusItem ->
            val nextAvailableBonus = bonusState.nextAvailableBonus
            // Every cell reads the same collectBonusState and collectErrorBonusId, so the badge
            // component must tell for itself which item the error or loading state belongs to.
            FirstWeekBonusPopupItemWithBadge(
                modifier = Modifier.weight(1f),
                item = item,
                state = stateDelegate.value.collectBonusState,
                timeRemaining = if (nextAvailableBonus != null) {
                    // The countdown choice matches the end row: the item whose id equals
                    // nextAvailableBonus takes bonusState.nextAvailableBonusRemainingTime, and all
                    // others keep their own timeRemaining.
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
    }
}
