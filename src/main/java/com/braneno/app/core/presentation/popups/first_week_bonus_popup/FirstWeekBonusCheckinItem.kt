/*
 * Renders one lazy-list row for the first-week bonus check-in as a rounded gradient pill holding
 * either a pulsing loader or the check-in button. The choice depends on the loading flag in
 * popupState, read on every recomposition, so the caller must update that State for the row to
 * switch. A tap forwards every input unchanged to onCheckInClick, together with both suspend
 * callbacks. The remaining time until the next bonus goes to the button.
 */
package com.braneno.app.core.presentation.popups.first_week_bonus_popup

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.ehsanmsz.mszprogressindicator.progressindicator.BallPulseProgressIndicator
import com.braneno.app.core.domain.models.enums.CollectBonusState
import com.braneno.app.core.domain.models.states.FirstWeekBonusState
import com.braneno.app.ui.theme.primary400
import com.braneno.app.ui.theme.primary800

/**
 * This is a LazyItemScope extension, so it can only be called inside a lazy list item. The context
 * and userId are only passed through to onCheckInClick.
 */
@Composable
fun LazyItemScope.FirstWeekBonusCheckinItem(
    bonusState: FirstWeekBonusState,
    isAdAvailable: Boolean,
    popupState: State<FirstWeekBonusPopupState>,
    viewModel: FirstWeekBonusPopupViewModel,
    userCountry: String?,
    context: Context,
    userId: String,
    onCollectBonusSuccess: suspend (Int) -> Unit,
    onCollectBonus: suspend (Int, (CollectBonusState) -> Unit) -> Unit
) {
    // The pill takes 70% of the available width and is 60dp tall. The 30dp corner radius is half
    // the height, which gives fully round ends.
    Box(
        modifier = Modifier
            .fillMaxWidth(0.7f)
            .height(60.dp)
            .clip(RoundedCornerShape(30.dp))
            .background(
                Brush.linearGradient(
                    listOf(primary800, primary400)
                )
            ),
        contentAlignment = Alignment.TopStart
    ) {
        if (popupState.value.isCollectBonusRequestLoading) {
            // The loader is centred while a collect request is in flight, and the button is not
            // composed, so it cannot be tapped again. The animationDuration works out to 700.
            BallPulseProgressIndicator(
                modifier = Modifier
                    .align(Alignment.Center),
                color = Color.White,
                animationDuration = 1400 / 2,
                ballDiameter = 10.dp
            )
        } else {
            CheckinButton(
                onCheckIn = {
                    onCheckInClick(
                        bonusState = bonusState,
                        viewModel = viewModel,
                        userCountry = userCountry,
                        context = context,
                        userId = userId,
                        onCollectBonusSuccess = onCollectBonusSuccess,
                        onCollectBonus = onCollectBonus
                    )
                },
                isAdAvailable = isAdAvailable,
                remainingSeconds = bonusState.nextAvailableBonusRemainingTime
            )
        }
    }
}
