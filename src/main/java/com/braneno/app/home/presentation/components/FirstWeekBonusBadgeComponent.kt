/*
 * Renders the first-week bonus badge as a column: the bonus coin image above either a live
 * countdown or the ready label. firstWeeksBonus decides which text appears, and the whole column
 * is one tap target that calls onProductBadgeClick.
 */
package com.braneno.app.home.presentation.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.braneno.app.R
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.core.presentation.anim.defaultClickable
import com.braneno.app.core.presentation.components.AutoResizedText
import com.braneno.app.core.presentation.popups.first_week_bonus_popup.CountdownTimer
import com.braneno.app.ui.theme.nunitoBlackTextStyle
import com.braneno.app.ui.theme.white

/**
 * First-week bonus badge: the bonus coin with the time left until the next bonus under it
 * (firstWeeksBonus, in seconds). Null, 0 or less shows "Ready". A tap goes to onProductBadgeClick.
 */
@Composable
fun FirstWeekBonusBadgeComponent(
    modifier: Modifier,
    firstWeeksBonus: Int?,
    onProductBadgeClick: () -> Unit,
) {
    // One style is built per composition and shared by both branches, so the countdown and the
    // ready label look alike.
    val textStyle = nunitoBlackTextStyle.copy(
        color = white,
        fontSize = getNSp(18)
    )
    // The caller's modifier comes first, and defaultClickable is added to the whole column with
    // pressScaleFactor passed as 1f.
    Column(
        modifier = modifier.defaultClickable(pressScaleFactor = 1f, onClick = { onProductBadgeClick() }),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(R.drawable.ic_bonus_coin),
            contentDescription = "first week bonus badge",
            modifier = Modifier.size(80.dp)
        )
        // For example, 3600 starts CountdownTimer at 3600 seconds, while 0, -1 or null fall to the
        // else branch. Only values above zero ever reach CountdownTimer.
        if (firstWeeksBonus != null && firstWeeksBonus > 0) {
            CountdownTimer(remainingSeconds = firstWeeksBonus, textStyle = textStyle)
        } else {
            // Here the ready label goes through AutoResizedText with the same 18sp style as the
            // countdown.
            AutoResizedText(
                text = stringResource(R.string.first_week_popup_ready),
                style = textStyle
            )
        }
    }
}
