/*
 * Renders one day tile of a first-week bonus popup: a gradient card with the coin amount, a coin
 * image and a status line, wrapped in a persistent tooltip that explains why a collect attempt
 * failed. FirstWeekBonusPopupItemWithBadge derives the tile's earning status from the item and the
 * remaining seconds, chooses the tooltip text from the collect state, and passes status and time
 * down to FirstWeekBonusPopupItem, which uses CountdownTimer on the next-to-earn tile. The tooltip
 * opens only when the caller reports a collect error for this item's id, and its closing is
 * reported back through onTooltipDismissed. Locked and collected tiles get a round badge
 * overlapping the bottom edge.
 */
package com.braneno.app.core.presentation.popups.first_week_bonus_popup.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import coil.compose.AsyncImage
import com.braneno.app.R
import com.braneno.app.core.domain.models.BonusItem
import com.braneno.app.core.domain.models.enums.CollectBonusState
import com.braneno.app.core.domain.models.enums.FirstWeekBonusEarningStatus
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.core.presentation.anim.defaultClickable
import com.braneno.app.core.presentation.components.AutoResizedText
import com.braneno.app.core.presentation.components.CoinComponent
import com.braneno.app.ui.theme.accent700
import com.braneno.app.ui.theme.bgBlack
import com.braneno.app.ui.theme.nunitoBlackTextStyle
import com.braneno.app.ui.theme.nunitoBoldTextStyle
import com.braneno.app.ui.theme.primary100
import com.braneno.app.ui.theme.primary400
import com.braneno.app.ui.theme.primary800
import com.braneno.app.ui.theme.systemGray
import com.braneno.app.ui.theme.white
import kotlin.math.ceil

/**
 * Wraps a bonus tile with its error tooltip and status badge. The caller owns collectErrorBonusId
 * and state, and is expected to clear them in onTooltipDismissed so the tooltip does not reopen.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FirstWeekBonusPopupItemWithBadge(
    modifier: Modifier,
    item: BonusItem,
    state: CollectBonusState?,
    timeRemaining: Int?,
    collectErrorBonusId: Int?,
    isCollectBonusRequestLoading: Boolean,
    onItemClick: () -> Unit,
    onTooltipDismissed: () -> Unit,
    isAdAvailable: Boolean,
) {
    // Persistent, so the tooltip does not hide itself after a timeout; it stays until dismissed by
    // a tap outside or by the effect below.
    val tooltipState = rememberTooltipState(isPersistent = true)
    // Status is recomputed on every recomposition, so a ticking timeRemaining can move the tile
    // between statuses without any extra state here.
    val status = item.computeEarningStatus(timeRemaining)

    // A null state or any unlisted state gives empty text. The text is only visible when the
    // effect below shows the tooltip, which needs a non-null state.
    val tooltipMessage = when (state) {
        CollectBonusState.BalanceThresholdExceeded -> stringResource(R.string.first_week_bonus_balance_threshold_error_text)
        CollectBonusState.NotReady -> {
            // With no remaining time known, the message falls back to one hour.
            if (timeRemaining == null) {
                stringResource(R.string.first_week_bonus_not_ready_error_text_hours, 1)
            } else {
                // Hours use integer division, so 5400 seconds shows as 1 hour and 7199 seconds
                // also shows as 1 hour.
                if (timeRemaining >= 3600) {
                    stringResource(R.string.first_week_bonus_not_ready_error_text_hours, timeRemaining / 3600)
                } else {
                    // Minutes round up so a short wait never reads as zero: 90 seconds gives
                    // ceil(1.5) = 2 and 59 seconds gives 1. A value of exactly 0 still gives 0
                    // minutes.
                    stringResource(
                        R.string.first_week_bonus_not_ready_error_text_minutes,
                        ceil((timeRemaining.toDouble()) / 60).toInt()
                    )
                }
            }
        }

        CollectBonusState.AlreadyCollected -> stringResource(R.string.first_week_bonus_already_collected_error_text)
        CollectBonusState.Failure -> stringResource(R.string.first_week_bonus_failure_error_text)
        CollectBonusState.Future -> stringResource(R.string.first_week_bonus_future_error_text)

        else -> ""
    }

    // Keyed on all three values so a new error id, a different item or a changed state re-runs the
    // check. Every tile runs this effect, but only the one whose id equals collectErrorBonusId
    // shows the tooltip; every other tile dismisses it.
    LaunchedEffect(collectErrorBonusId, item.id, state) {
        if (collectErrorBonusId != null && collectErrorBonusId == item.id && state != null) {
            tooltipState.show()
        } else {
            tooltipState.dismiss()
        }
    }

    // Also runs when the tile first enters composition, while the tooltip is still hidden, so
    // onTooltipDismissed fires once then as well as after each close.
    LaunchedEffect(tooltipState.isVisible) {
        if (!tooltipState.isVisible) {
            onTooltipDismissed()
        }
    }

    // Bottom-centre alignment puts the lock and check badges on the card's lower edge; their 18dp
    // offset pushes them half outside the card.
    Box(
        modifier = modifier
            .padding(4.dp)
            .background(Color.Transparent),
        contentAlignment = Alignment.BottomCenter,
    ) {
        TooltipBox(
            positionProvider = TooltipDefaults.rememberPlainTooltipPositionProvider(),
            tooltip = {
                PlainTooltip(
                    shape = RoundedCornerShape(25.dp),
                    containerColor = white
                ) {
                    Text(
                        text = tooltipMessage,
                        modifier = Modifier.padding(4.dp),
                        textAlign = TextAlign.Center,
                        style = nunitoBoldTextStyle.copy(
                            color = bgBlack,
                            fontSize = getNSp(14)
                        )
                    )
                }
            },
            state = tooltipState,
        ) {

            // The card styling here repeats the styling FirstWeekBonusPopupItem applies itself;
            // Future tiles get a 0.4 alpha gradient plus a 0.6 black overlay to look dimmed.
            FirstWeekBonusPopupItem(
                modifier = Modifier
                    .aspectRatio(9f / 16f)
                    .clip(RoundedCornerShape(16.dp))
                    .background(
                        Brush.verticalGradient(
                            listOf(
                                primary800.copy(alpha = if (status == FirstWeekBonusEarningStatus.Future) 0.4f else 1f),
                                primary400.copy(alpha = if (status == FirstWeekBonusEarningStatus.Future) 0.4f else 1f)
                            )
                        )
                    )
                    .background(bgBlack.copy(alpha = if (status == FirstWeekBonusEarningStatus.Future) 0.6f else 0.0f))
                    .border(
                        width = 2.dp,
                        color = when (status) {
                            // Next and Earned share the light border to highlight the tiles that
                            // can be acted on; Future gets a faded border.
                            FirstWeekBonusEarningStatus.Future -> primary400.copy(alpha = 0.4f)
                            FirstWeekBonusEarningStatus.Next -> primary100
                            FirstWeekBonusEarningStatus.Earned -> primary100
                            FirstWeekBonusEarningStatus.Past -> primary400

                        },
                        shape = RoundedCornerShape(16.dp)
                    ),
                id = item.id,
                coin = item.coin,
                earningStatus = status,
                timeRemaining = timeRemaining,
                onItemClick = {
                    if (!isCollectBonusRequestLoading) {
                        // Clicks are dropped while a collect request is in flight, so repeated
                        // taps cannot start a second request.
                        onItemClick()
                    }
                },
                isAdAvailable = isAdAvailable,
            )
        }

        // Future tiles show a grey lock drawn over the card by the zIndex.
        if (status == FirstWeekBonusEarningStatus.Future) {
            Box(
                modifier = Modifier
                    .offset(y = 18.dp)
                    .size(45.dp)
                    .clip(CircleShape)
                    .background(Color.Transparent)
                    .zIndex(1f),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    modifier = Modifier.size(35.dp),
                    imageVector = Icons.Default.Lock,
                    contentDescription = "Locked Bonus",
                    tint = systemGray,
                )

            }
        }

        // Past tiles show a white check on a filled accent circle.
        if (status == FirstWeekBonusEarningStatus.Past) {
            Box(
                modifier = Modifier
                    .offset(y = 18.dp)
                    .size(45.dp)
                    .clip(CircleShape)
                    .background(accent700)
                    .zIndex(1f),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    modifier = Modifier.size(25.dp),
                    imageVector = Icons.Default.Check,
                    contentDescription = "Collected Bonus",
                    tint = white,
                )
            }
        }
    }
}

/**
 * Draws the card contents top to bottom: coin amount row, coin image, then a status row whose
 * content depends on earningStatus. The whole card is clickable regardless of status; any
 * filtering of clicks happens in the caller's lambda.
 */
@Composable
fun FirstWeekBonusPopupItem(
    modifier: Modifier,
    id: Int,
    coin: Int,
    earningStatus: FirstWeekBonusEarningStatus,
    timeRemaining: Int?,
    isAdAvailable: Boolean,
    onItemClick: () -> Unit,
) {

    Box(
        modifier = modifier
            .defaultClickable(
                onClick = {
                    onItemClick()
                },
            )
            .padding(horizontal = 4.dp)
            .aspectRatio(9f / 16f)
            .clip(RoundedCornerShape(16.dp))
            .background(
                Brush.verticalGradient(
                    listOf(
                        primary800.copy(alpha = if (earningStatus == FirstWeekBonusEarningStatus.Future) 0.4f else 1f),
                        primary400.copy(alpha = if (earningStatus == FirstWeekBonusEarningStatus.Future) 0.4f else 1f)
                    )
                )
            )
            .background(bgBlack.copy(alpha = if (earningStatus == FirstWeekBonusEarningStatus.Future) 0.6f else 0.0f)),
        contentAlignment = Alignment.TopStart
    ) {

        Column(
            modifier = Modifier
                .fillMaxSize()
                .zIndex(2f),
            verticalArrangement = Arrangement.SpaceEvenly,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Future tiles fade both the coin icon and the image to 0.3 alpha and grey the
                // amount text.
                CoinComponent(
                    modifier = Modifier.graphicsLayer {
                        alpha = if (earningStatus == FirstWeekBonusEarningStatus.Future) 0.3f else 1.0f
                    },
                )
                // Spaces around the amount give padding next to the coin icon inside the
                // auto-resized text.
                AutoResizedText(
                    text = " $coin ",
                    style = nunitoBoldTextStyle.copy(
                        color = if (earningStatus == FirstWeekBonusEarningStatus.Future) {
                            systemGray
                        } else {
                            white
                        },
                        fontSize = getNSp(22)
                    ),
                )
            }

            // Item id 7 uses a different remote image from every other id.
            val image = if (id == 7) {
                "https://firebasestorage.googleapis.com/v0/b/example-app.appspot.com/o/products%2Fimages%2Fcoin6.webp?alt=media&token=COIN6_DOWNLOAD_TOKEN"
            } else {
                "https://firebasestorage.googleapis.com/v0/b/example-app.appspot.com/o/products%2Fimages%2Fcoin5.webp?alt=media&token=COIN5_DOWNLOAD_TOKEN"
            }

            AsyncImage(
                model = image,
                contentDescription = "Free Coin Item Coin",
                modifier = Modifier
                    .fillMaxWidth(0.7f)
                    .aspectRatio(1f)
                    .graphicsLayer {
                        alpha = if (earningStatus == FirstWeekBonusEarningStatus.Future) 0.3f else 1.0f
                    },
                contentScale = ContentScale.Fit
            )

            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Next shows a live countdown, Earned shows a collect prompt, and other statuses
                // keep an empty text so the row keeps its height and the SpaceEvenly layout stays
                // aligned across tiles.
                if (earningStatus == FirstWeekBonusEarningStatus.Next) {
                    CountdownTimer(timeRemaining = timeRemaining)
                } else if (earningStatus == FirstWeekBonusEarningStatus.Earned) {

                    // When an ad is available the prompt asks to watch it; otherwise it just says
                    // the bonus is ready.
                    AutoResizedText(
                        text = if (isAdAvailable) {
                            stringResource(R.string.first_week_popup_watch_ad)
                        } else {
                            stringResource(R.string.first_week_popup_ready)
                        },
                        style = nunitoBlackTextStyle.copy(
                            color = white, fontSize = getNSp(14)
                        ),
                    )

                } else {
                    AutoResizedText(
                        text = "",
                        style = nunitoBlackTextStyle.copy(
                            color = white, fontSize = getNSp(14)
                        ),
                    )
                }
            }
        }
    }
}

/**
 * Formats seconds as hours, minutes and seconds, or shows nothing at all when timeRemaining is
 * null.
 */
@Composable
fun CountdownTimer(timeRemaining: Int?) {
    timeRemaining?.let {
        // Hours are not wrapped at 24, so 90000 seconds gives 25 and prints as 25:00:00.
        val hours = it / 3600
        val minutes = (it % 3600) / 60
        // Example: 3725 seconds gives 1 hour, (3725 % 3600) / 60 = 2 minutes and 3725 % 60 = 5
        // seconds, printed as 01:02:05.
        val seconds = it % 60

        // At exactly zero the timer switches to the watch-ad prompt instead of showing 00:00:00.
        val text = if (it == 0) {
            stringResource(R.string.first_week_popup_watch_ad)
        } else {
            // String.format uses the default locale, so digits follow the device locale.
            String.format("%02d:%02d:%02d", hours, minutes, seconds)
        }

        AutoResizedText(
            text = text,
            style = nunitoBlackTextStyle.copy(
                color = white,
                fontSize = getNSp(14)
            )
        )

    }
}
