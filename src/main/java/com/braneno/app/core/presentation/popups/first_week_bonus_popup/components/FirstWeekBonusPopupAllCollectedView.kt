/*
 * Draws the first-week bonus popup for the state where every reward has been collected. A top bar
 * shows the coin balance and a close action. Below it, seven reward tiles sit in a row of four
 * over a centred row of three, covered by a near-opaque black layer that carries a coin image and
 * a message. A check-in pill and a get-coins button follow. One shared tile modifier is built once
 * and passed to both rows so all seven tiles have the same shape, while `isEnabled` reaches every
 * tile and the check-in button.
 */
package com.braneno.app.core.presentation.popups.first_week_bonus_popup.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.braneno.app.R
import com.braneno.app.core.domain.models.enums.FirstWeekBonusEarningStatus
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.core.presentation.components.top_bars.TopBarFirstWeekBonus
import com.braneno.app.core.presentation.popups.first_week_bonus_popup.CheckinButton
import com.braneno.app.core.presentation.popups.first_week_bonus_popup.GetCoinsButton
import com.braneno.app.ui.theme.bgBlack
import com.braneno.app.ui.theme.nunitoBoldTextStyle
import com.braneno.app.ui.theme.primary400
import com.braneno.app.ui.theme.primary800
import com.braneno.app.ui.theme.white

@Composable
fun FirstWeekBonusPopupAllCollectedView(
    coins: Int,
    close: () -> Unit,
    onGetCoinsClick: () -> Unit,
    day: Int,
    isEnabled: Boolean,
) {
    // Modifier order sets the look. Padding comes first, so the 9:16 ratio applies to the space
    // left after 8dp of side padding: an 80dp-wide slot gives a tile 72dp wide and 128dp tall.
    // Clip then comes before both backgrounds, so the gradient and the 60% black tint over it are
    // cut to the rounded corners. The border is drawn last, on top of both.
    val itemModifier = Modifier
        .padding(horizontal = 4.dp)
        .aspectRatio(9f / 16f)
        .clip(RoundedCornerShape(16.dp))
        .background(
            Brush.verticalGradient(
                colors = listOf(primary800.copy(0.4f), primary400.copy(alpha = 0.4f))
            )
        )
        .background(bgBlack.copy(alpha = 0.6f))
        .border(
            width = 2.dp,
            color = primary400.copy(alpha = 0.4f),
            shape = RoundedCornerShape(16.dp)
        )

    // Stacks the top bar above the dark content area, which takes the rest of the height.
    Column(
        modifier = Modifier.fillMaxSize()
    ) {

        // The caller's close callback is wrapped in a lambda and handed to the top bar.
        TopBarFirstWeekBonus(
            coins = coins,
            close = { close() },
        )

        // The black background is added before the clip, so it fills the full rectangle; only what
        // is drawn after the clip is cut to 16dp corners.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(bgBlack)
                .clip(RoundedCornerShape(16.dp))
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // This is the only weighted child of the column, so it takes all the height the
                // spacers and buttons leave free. The value 2 has no effect on its own.
                Box(
                    modifier = Modifier
                        .weight(2f)
                        .fillMaxWidth()
                        .background(bgBlack.copy(alpha = 0.7f)),
                ) {
                    // The first row carries four tiles and the second row three.
                    Column {
                        FirstRow(itemModifier, isEnabled)

                        SecondRow(itemModifier, isEnabled)
                    }
                    // Declared after the tile column inside the same Box, so it is drawn over the
                    // tiles and covers them fully. At 0.9 alpha the tiles show only faintly behind
                    // the message.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(
                                bgBlack.copy(
                                    alpha = 0.9f
                                )
                            )
                            .align(Alignment.Center),
                        contentAlignment = Alignment.Center
                    ) {
                        Column(
                            modifier = Modifier.fillMaxSize(),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // Square coin image, 30% of the column's width, with 24dp left free
                            // below it for the text.
                            AsyncImage(
                                model = "https://assets.example/o/products%2Fimages%2Fcoin5.webp?alt=media&token=TOKEN_PLACEHOLDER",
                                contentDescription = "Free Coin Item Coin",
                                modifier = Modifier
                                    .padding(bottom = 24.dp)
                                    .fillMaxWidth(0.3f)
                                    .aspectRatio(1f),
                                contentScale = ContentScale.Fit
                            )
                            // The font size comes from `getNSp(26)`, not from a fixed sp literal.
                            Text(
                                text = stringResource(R.string.first_week_bonus_empty_text),
                                color = white,
                                style = nunitoBoldTextStyle.copy(
                                    fontSize = getNSp(26)
                                ),
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                }

                Spacer(modifier = Modifier.height(10.dp))

                // The 30dp corner radius is half the 60dp height, which gives the pill fully
                // rounded ends; it spans 70% of the width.
                Box(
                    modifier = Modifier
                        .fillMaxWidth(0.7f)
                        .height(60.dp)
                        .clip(RoundedCornerShape(30.dp))
                        .background(
                            Brush.linearGradient(
                                colors = listOf(
                                    primary800,
                                    primary400
                                )
                            )
                        ),
                ) {
                    // `isEnabled` is passed as the ad-availability flag, and `day` as
                    // `remainingSeconds`.
                    CheckinButton(
                        onCheckIn = {},
                        isAdAvailable = isEnabled,
                        remainingSeconds = day,
                    )
                }

                Spacer(modifier = Modifier.height(10.dp))

                // Only the get-coins button and the top bar's close action reach callbacks
                // supplied by the caller.
                GetCoinsButton(onGetCoinsClick)
            }

        }

    }

}

/**
 * Lays out four tiles, each with weight 1, so they share the width equally. Each tile gets
 * `weight` appended to the shared modifier, which keeps that modifier's padding, ratio and
 * styling. The 16dp bottom padding separates this row from the second one. Every tile gets the
 * same fixed values: status Future, 10 coins, no time remaining and an empty click handler.
 */
@Composable
fun FirstRow(modifier: Modifier, isEnabled: Boolean) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The weight is added after the caller's modifier, so the width share applies on top of
        // the shared styling.
        FirstWeekBonusPopupItem(
            modifier = modifier
                .weight(1f),
            id = 0,
            coin = 10,
            earningStatus = FirstWeekBonusEarningStatus.Future,
            timeRemaining = 0,
            isAdAvailable = isEnabled,
        ) {}

        FirstWeekBonusPopupItem(
            modifier = modifier
                .weight(1f),
            id = 0,
            coin = 10,
            earningStatus = FirstWeekBonusEarningStatus.Future,
            timeRemaining = 0,
            isAdAvailable = isEnabled,
        ) {}

        FirstWeekBonusPopupItem(
            modifier = modifier
                .weight(1f),
            id = 0,
            coin = 10,
            earningStatus = FirstWeekBonusEarningStatus.Future,
            timeRemaining = 0,
            isAdAvailable = isEnabled,
        ) {}

        FirstWeekBonusPopupItem(
            modifier = modifier
                .weight(1f),
            id = 0,
            coin = 10,
            earningStatus = FirstWeekBonusEarningStatus.Future,
            timeRemaining = 0,
            isAdAvailable = isEnabled,
        ) {}
    }
}

/**
 * Places three tiles between two half-weight spacers, which adds up to a total weight of 4, the
 * same as the first row. Each tile is therefore as wide as a first-row tile and the row is
 * centred. For a 400dp width, one weight unit is 100dp: the spacers are 50dp each and the tiles
 * are 100dp, so each tile sits halfway between two tiles of the row above.
 */
@Composable
fun SecondRow(modifier: Modifier, isEnabled: Boolean) {
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The leading half unit shifts the three tiles right by half a tile width.
        Spacer(modifier = Modifier.weight(0.5f))

        FirstWeekBonusPopupItem(
            modifier = modifier
                .weight(1f),
            id = 0,
            coin = 10,
            earningStatus = FirstWeekBonusEarningStatus.Future,
            timeRemaining = 0,
            isAdAvailable = isEnabled,
        ) {}

        FirstWeekBonusPopupItem(
            modifier = modifier
                .weight(1f),
            id = 0,
            coin = 10,
            earningStatus = FirstWeekBonusEarningStatus.Future,
            timeRemaining = 0,
            isAdAvailable = isEnabled,
        ) {}

        FirstWeekBonusPopupItem(
            modifier = modifier
                .weight(1f),
            id = 0,
            coin = 10,
            earningStatus = FirstWeekBonusEarningStatus.Future,
            timeRemaining = 0,
            isAdAvailable = isEnabled,
        ) {}

        // The trailing half unit balances the leading one, which keeps the row centred.
        Spacer(modifier = Modifier.weight(0.5f))
    }
}
