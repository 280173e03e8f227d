/*
 * Draws a full-width clickable pill that shows a coin icon beside the balance in bold white text,
 * over a two-colour diagonal gradient. A preview helper renders it with a balance of 10000.
 */
package com.braneno.app.call.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.core.presentation.anim.defaultClickable
import com.braneno.app.core.presentation.components.CoinComponent
import com.braneno.app.ui.theme.bronzeGradientSecondary
import com.braneno.app.ui.theme.nunitoBoldTextStyle
import com.braneno.app.ui.theme.primaryGradient

@Composable
fun CallBalanceComponent(
    modifier: Modifier = Modifier,
    balance: Int,
    onClick: () -> Unit
) {
    // Clip comes before the click handler and the background, so everything drawn after it stays
    // inside the pill outline. RoundedCornerShape(50) sets each corner radius to half the shorter
    // side, which gives fully round ends.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(50))
            .defaultClickable(onClick = onClick)
            .background(
                shape = RoundedCornerShape(50),
                brush = Brush.linearGradient(listOf(primaryGradient, bronzeGradientSecondary))
            )
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        CoinComponent()
        // A 4dp gap separates the coin from the number, and Arrangement.Center centres the pair as
        // a group.
        Spacer(modifier = Modifier.width(4.dp))

        // The balance is printed as a plain integer with no digit grouping, so 10000 shows as
        // "10000".
        Text(
            text = balance.toString(),
            style = nunitoBoldTextStyle.copy(
                color = Color.White,
                fontSize = getNSp(18)
            )
        )
    }
}

@Composable
fun CallBalanceComponentPreview() {
    // Only balance and onClick are passed, so the default Modifier applies and the row fills its
    // parent's width.
    CallBalanceComponent(
        balance = 10000,
        onClick = {}
    )
}
