/*
 * Builds the profile's first-week bonus line, a clickable full-width row. The coin and title are
 * grouped on the left, and the right side shows either a CountdownTimer or the ready text.
 * firstWeekBonusCoins is handed to CountdownTimer as remainingSeconds. The row keeps no timer of
 * its own, so what it shows depends only on the value the caller passes on each composition.
 */
package com.braneno.app.profile.presentation.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.braneno.app.R
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.core.presentation.anim.defaultClickable
import com.braneno.app.core.presentation.popups.first_week_bonus_popup.CountdownTimer
import com.braneno.app.ui.theme.nunitoBoldTextStyle
import com.braneno.app.ui.theme.white

/**
 * The first-week bonus entry: the bonus coin and title, then the time left until the next bonus
 * (firstWeekBonusCoins, in seconds) or "Ready" when it is null, 0 or less. A tap goes to
 * onFirstWeekBonusClick.
 */
@Composable
fun ProfileScreenFirstWeekBonusRow(
    onFirstWeekBonusClick: () -> Unit,
    firstWeekBonusCoins: Int?
) {
    // One style is shared by the title, the countdown and the ready text so that all three match.
    // It uses the bold weight, where the home badge uses the black weight.
    val textStyle = nunitoBoldTextStyle.copy(
        color = white,
        fontSize = getNSp(18)
    )
    // The clickable comes before the padding, so the 16dp by 12dp padding is inside the tap area
    // and the whole row responds. pressScaleFactor is passed as 1f.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .defaultClickable(pressScaleFactor = 1f, onClick = { onFirstWeekBonusClick() })
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // This inner row keeps the coin and title together, so SpaceBetween pushes only the timer
        // or ready text to the far end.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Image(
                painter = painterResource(R.drawable.ic_bonus_coin),
                contentDescription = "first week bonus",
                modifier = Modifier.size(40.dp)
            )
            // Leaves an 8dp gap between the 40dp coin and the title.
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = stringResource(R.string.free_coin_popup_title),
                style = textStyle
            )
        }
        // For example, 90 starts CountdownTimer at 90 seconds, while null, 0 or -5 show the ready
        // text.
        if (firstWeekBonusCoins != null && firstWeekBonusCoins > 0) {
            CountdownTimer(remainingSeconds = firstWeekBonusCoins, textStyle = textStyle)
        } else {
            // A plain Text, so the ready label keeps the fixed getNSp(18) size of textStyle.
            Text(
                text = stringResource(R.string.first_week_popup_ready),
                style = textStyle
            )
        }
    }
}
