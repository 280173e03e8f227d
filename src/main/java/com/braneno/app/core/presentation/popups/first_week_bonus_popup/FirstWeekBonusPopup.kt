/*
 * Shows the first-week daily bonus offer as a modal bottom sheet, using caller-supplied bonus
 * state and a Koin-injected view model. When the bonus list is null or empty it shows only the
 * all-collected view; otherwise it shows the top bar, several list items and a get-coins button,
 * plus the day rows and the check-in item while a bonus is available. A check-in goes through
 * onCheckInClick. That function either sets a tooltip for the bonus or collects it through
 * onCollect, which uses the ad reward path when ads are available for the user's country and the
 * caller's onCollectBonus otherwise. Every way of closing the sheet goes through close, which
 * clears the tooltip first.
 */
package com.braneno.app.core.presentation.popups.first_week_bonus_popup

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.BorderStroke
import com.braneno.app.R
import com.braneno.app.core.data.remote.dto.AdRewardDto
import com.braneno.app.core.domain.models.BonusItem
import com.braneno.app.core.domain.models.enums.CollectBonusState
import com.braneno.app.core.domain.models.enums.FirstWeekBonusEarningStatus
import com.braneno.app.core.domain.models.states.FirstWeekBonusState
import com.braneno.app.core.domain.utils.findActivity
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.core.presentation.components.AutoResizedText
import com.braneno.app.core.presentation.components.top_bars.TopBarFirstWeekBonus
import com.braneno.app.core.presentation.popups.first_week_bonus_popup.components.FirstWeekBonusPopupAllCollectedView
import com.braneno.app.ui.theme.background
import com.braneno.app.ui.theme.bgBlack
import com.braneno.app.ui.theme.primary400
import com.braneno.app.ui.theme.primary800
import com.braneno.app.ui.theme.white
import com.braneno.app.ui.theme.nunitoBlackTextStyle
import com.braneno.app.ui.theme.nunitoBoldTextStyle
import java.lang.ref.WeakReference
import org.koin.androidx.compose.koinViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FirstWeekBonusPopup(
    userId: String,
    userBalance: Int,
    userCountry: String?,
    sheetState: SheetState,
    bonusState: FirstWeekBonusState,
    onClose: () -> Unit,
    onCollectBonus: suspend (coins: Int, onBalanceClaimFailed: (CollectBonusState) -> Unit) -> Unit,
    onCollectBonusSuccess: suspend (coins: Int) -> Unit,
    onGetCoinsClick: () -> Unit,
    viewModel: FirstWeekBonusPopupViewModel = koinViewModel()
) {
    // The state is kept as a State object rather than unwrapped, and is handed down as
    // stateDelegate and popupState, so the child composables read its current value themselves.
    val state = viewModel.state.collectAsState()
    val context = LocalContext.current
    // This is evaluated again on every recomposition. The rows, the check-in item and the
    // all-collected view all receive this value. The effect below does not use it: it makes its
    // own call.
    val isAdAvailable = viewModel.isAdAvailable(userCountry)

    // Keyed on Unit, so this runs once when the sheet enters composition and disposes when it
    // leaves. A later change to userCountry does not restart listening. dispose is registered only
    // in the branch that started listening, so the two calls always come in pairs.
    DisposableEffect(key1 = Unit) {
        if (viewModel.isAdAvailable(userCountry)) {
            viewModel.startListeningAdRequest(userId)

            onDispose {
                viewModel.dispose()
            }
        } else {
            onDispose { }
        }
    }

    // Swiping the sheet away or tapping outside it also goes through close, so the tooltip is
    // reset on that path too.
    ModalBottomSheet(
        onDismissRequest = { close(viewModel, onClose) },
        sheetState = sheetState,
        containerColor = background
    ) {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier.fillMaxSize()
        ) {
            val bonusList = bonusState.bonusList

            // A null list and an empty list are treated the same. The all-collected view gets the
            // remaining time as day, or 0 when that time is null, and gets isAdAvailable as a
            // trailing positional argument.
            if (bonusList.isNullOrEmpty()) {
                FirstWeekBonusPopupAllCollectedView(
                    coins = userBalance,
                    close = {
                        close(viewModel, onClose)
                    },
                    onGetCoinsClick = onGetCoinsClick,
                    day = bonusState.nextAvailableBonusRemainingTime ?: 0,
                    isAdAvailable
                )
            } else {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                    modifier = Modifier.fillMaxSize()
                ) {
                    // The trailing lambda is the top bar's close action. It goes through close
                    // rather than calling onClose directly, so the tooltip is cleared.
                    TopBarFirstWeekBonus(userBalance) {
                        close(viewModel, onClose)
                    }

                    Box(
                        contentAlignment = Alignment.TopStart,
                        modifier = Modifier
                            .fillMaxSize()
                            .background(bgBlack)
                            .clip(RoundedCornerShape(16.dp))
                    ) {
                        LazyColumn(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp, vertical = 16.dp),
                            verticalArrangement = Arrangement.spacedBy(16.dp),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {

                            item(content = freeCoinTitleLambda)

                            item(content = freeCoinDetailLambda)

                            item {
                                // The two rows of bonus days are only shown while there is a next
                                // bonus to act on.
                                if (bonusState.nextAvailableBonus != null) {
                                   // Both row composables get the same view model, state, user
                                   // data and callbacks as the check-in item. This lets each of
                                   // them start a check-in with the same inputs.
                                   FirstWeekBonusPopupRowStart(
                                        bonusState = bonusState,
                                        viewModel = viewModel,
                                        isAdAvailable = isAdAvailable,
                                        stateDelegate = state,
                                        userCountry = userCountry,
                                        context = context,
                                        userId = userId,
                                        onCollectBonusSuccess = onCollectBonusSuccess,
                                        onCollectBonus = onCollectBonus
                                    )
                                }
                            }

                            item {
                                // This uses the same guard as the previous item, so either both
                                // rows appear or neither does.
                                if (bonusState.nextAvailableBonus != null) {
                                   FirstWeekBonusPopupRowEnd(
                                        bonusState = bonusState,
                                        viewModel = viewModel,
                                        isAdAvailable = isAdAvailable,
                                        stateDelegate = state,
                                        userCountry = userCountry,
                                        context = context,
                                        userId = userId,
                                        onCollectBonusSuccess = onCollectBonusSuccess,
                                        onCollectBonus = onCollectBonus
                                    )
                                }
                            }

                            item(content = freeCoinSpacerLambda)

                            item {
                                bonusState.bonusList.takeIf { !it.isNullOrEmpty() }?.let {
                                   // The check-in item receives the collected popup state as
                                   // popupState, the same State object that the rows receive as
                                   // stateDelegate.
                                   FirstWeekBonusCheckinItem(
                                        bonusState = bonusState,
                                        isAdAvailable = isAdAvailable,
                                        popupState = state,
                                        viewModel = viewModel,
                                        userCountry = userCountry,
                                        context = context,
                                        userId = userId,
                                        onCollectBonusSuccess = onCollectBonusSuccess,
                                        onCollectBonus = onCollectBonus
                                    )
                                }
                            }

                            item {
                                GetCoinsButton(onClick = onGetCoinsClick)
                            }
                        }
                    }
                }
            }

        }
    }
}

@Composable
fun GetCoinsButton(onClick: () -> Unit, modifier: Modifier? = null) {
    Button(
        onClick = onClick,
        modifier = (modifier ?: Modifier)
            .fillMaxWidth(0.7f)
            .height(60.dp)
            .background(Color.Transparent)
            .border(BorderStroke(1.dp, white), shape = RoundedCornerShape(30.dp)),
        colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent)
    ) {
        AutoResizedText(
            text = stringResource(R.string.get_coins),
            style = nunitoBoldTextStyle.copy(
                color = white,
                fontSize = getNSp(20)
            )
        )
    }
}

@Composable
fun CheckinButton(onCheckIn: () -> Unit, isAdAvailable: Boolean, remainingSeconds: Int?) {
    // The container color is transparent, so the clipped linear gradient from primary800 to
    // primary400 is what shows. Zero content padding lets the text use the whole button for its
    // auto-resizing.
    Button(
        onClick = { onCheckIn() },
        modifier = Modifier
            .fillMaxWidth()
            .height(60.dp)
            .clip(RoundedCornerShape(30.dp))
            .background(
                Brush.linearGradient(
                    colors = listOf(primary800, primary400)
                )
            ),
        colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
        contentPadding = PaddingValues(0.dp)
    ) {
        // The countdown replaces the label only for a positive number of seconds. A null value, or
        // a value of 0 or less, shows the check-in label instead.
        if (remainingSeconds != null && remainingSeconds > 0) {
            CountdownTimer(
                remainingSeconds = remainingSeconds,
                textStyle = nunitoBlackTextStyle.copy(
                    color = white,
                    fontSize = getNSp(24)
                )
            )
        } else {
            Row(
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The camera icon appears only when ads are available. It shows that the check-in
                // will go through the ad reward path in onCollect.
                if (isAdAvailable) {
                    Icon(
                        painter = painterResource(R.drawable.ic_cam_reels),
                        contentDescription = "Collect Bonus",
                        modifier = Modifier
                            .padding(horizontal = 8.dp)
                            .size(20.dp),
                        tint = white
                    )
                }
                AutoResizedText(
                    text = stringResource(R.string.free_coin_check_in_button),
                    style = nunitoBoldTextStyle.copy(
                        color = white,
                        fontSize = getNSp(20)
                    )
                )
            }
        }
    }
}

@Composable
fun CountdownTimer(remainingSeconds: Int?, textStyle: TextStyle) {
    // A null value renders nothing at all.
    if (remainingSeconds == null) return

    // The parts are computed by whole-number division. For example, 3725 seconds gives 1 hour,
    // (3725 % 3600) / 60 = 2 minutes and 3725 % 60 = 5 seconds.
    val hours = remainingSeconds / 3600
    val minutes = (remainingSeconds % 3600) / 60
    val seconds = (remainingSeconds % 60)

    val text = when (remainingSeconds) {
        // Exactly 0 shows the watch-ad string instead of a time. CheckinButton calls this only
        // with positive values, so from there this branch is not taken.
        0 -> stringResource(R.string.first_week_popup_watch_ad)
        else -> {
            // The hours field is dropped when it is zero: 125 seconds shows as "02:05", while 3725
            // seconds shows as "01:02:05".
            if (hours == 0)
                "%02d:%02d".format(minutes, seconds)
            else
                "%02d:%02d:%02d".format(hours, minutes, seconds)
        }
    }

    AutoResizedText(text = text, style = textStyle)
}

internal fun onCheckInClick(
    bonusState: FirstWeekBonusState,
    viewModel: FirstWeekBonusPopupViewModel,
    userCountry: String?,
    context: Context,
    userId: String,
    onCollectBonusSuccess: suspend (Int) -> Unit,
    onCollectBonus: suspend (Int, (CollectBonusState) -> Unit) -> Unit,
    bonus: BonusItem? = null
) {
    // An explicitly passed bonus takes priority over the state's next available bonus. If both are
    // null, the click does nothing and returns without setting a tooltip.
    val nextBonus = bonus ?: bonusState.nextAvailableBonus ?: return
    val earningStatus = nextBonus.computeEarningStatus(bonusState.nextAvailableBonusRemainingTime)
    println("earningStatus: $earningStatus")

    // Only Earned can lead to a collection. Every other status just records a tooltip state
    // against the bonus id, so the UI can show it for that bonus.
    when (earningStatus) {
        FirstWeekBonusEarningStatus.Next -> {
            viewModel.setToolTipText(CollectBonusState.NotReady, nextBonus.id)
        }
        FirstWeekBonusEarningStatus.Past -> {
            viewModel.setToolTipText(CollectBonusState.AlreadyCollected, nextBonus.id)
        }
        FirstWeekBonusEarningStatus.Future -> {
            viewModel.setToolTipText(CollectBonusState.Future, nextBonus.id)
        }
        FirstWeekBonusEarningStatus.Earned -> {
            // Any non-null coinThreshold blocks the collection and sets the threshold tooltip
            // instead. The threshold's value is not compared with anything here.
            if (nextBonus.coinThreshold != null) {
                viewModel.setToolTipText(CollectBonusState.BalanceThresholdExceeded, nextBonus.id)
            } else {
                onCollect(viewModel, userCountry, bonusState, context, userId, onCollectBonusSuccess, onCollectBonus, nextBonus)
            }
        }
    }
}

/**
 * Carries out the collection for a bonus that onCheckInClick has already judged Earned. It picks
 * one of the two collect overloads on the view model.
 */
private fun onCollect(
    viewModel: FirstWeekBonusPopupViewModel,
    userCountry: String?,
    bonusState: FirstWeekBonusState,
    context: Context,
    userId: String,
    onCollectBonusSuccess: suspend (Int) -> Unit,
    onCollectBonus: suspend (Int, (CollectBonusState) -> Unit) -> Unit,
    nextBonus: BonusItem
) {
    // Ad availability is checked again at tap time, not taken from the value computed during
    // composition.
    if (viewModel.isAdAvailable(userCountry)) {
        // The ad path passes the bonus source, the full bonus, the AdBonus type and the user's
        // details. The activity is wrapped in a WeakReference, so the view model's copy of it does
        // not keep the activity alive.
        viewModel.collect(
            source = bonusState.source,
            bonus = nextBonus,
            bonusType = AdRewardDto.BonusType.AdBonus,
            activity = WeakReference(context.findActivity()),
            userId = userId,
            userCountry = userCountry,
            onCollectBonusSuccess = onCollectBonusSuccess
        )
    } else {
        // Without ads, only the bonus id is passed along with the caller's callbacks. The view
        // model is given onCollectBonus, whose failure callback receives a CollectBonusState.
        viewModel.collect(
            bonusId = nextBonus.id,
            onCollectBonus = onCollectBonus,
            onCollectBonusSuccess = onCollectBonusSuccess
        )
    }
}

/**
 * This is the single close path used by the sheet dismissal, the top bar and the all-collected
 * view.
 */
private fun close(viewModel: FirstWeekBonusPopupViewModel, onClose: () -> Unit) {
    // The tooltip is cleared before control returns to the caller through onClose.
    viewModel.setToolTipText(null)
    onClose()
}
