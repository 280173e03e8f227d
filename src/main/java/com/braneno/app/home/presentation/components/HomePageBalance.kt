/*
 * Draws a tappable pill that shows a coin icon followed by the given balance, formatted into a
 * string resource. The caller's modifier comes first in the chain, so any size or placement it
 * sets wraps the click area, shadow, clip and padding added here.
 */
package com.braneno.app.home.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.braneno.app.R
import com.braneno.app.core.domain.utils.nSp
import com.braneno.app.core.presentation.anim.defaultClickable
import com.braneno.app.core.presentation.components.CoinComponent
import com.braneno.app.ui.theme.background
import com.braneno.app.ui.theme.nunitoBoldTextStyle
import com.braneno.app.ui.theme.white

@Composable
fun HomePageBalance(modifier: Modifier, balance: Int, onClick: () -> Unit) {
    // Modifier order matters here. The shadow comes before the clip so it stays outside the
    // rounded shape. RoundedCornerShape(50) means 50 percent corners, which gives fully rounded
    // ends. Padding comes last so it sits inside the background.
    Row(
        modifier =
            modifier
                .defaultClickable { onClick() }
                .shadow(8.dp, RoundedCornerShape(50), spotColor = Color.White)
                .clip(RoundedCornerShape(50))
                .background(color = background)
                .padding(12.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CoinComponent()
        Spacer(Modifier.width(8.dp))
        // The balance fills the home_balance format string. maxLines = 1 keeps the pill one row
        // high even for long numbers.
        Text(
            text = stringResource(R.string.home_balance, balance),
            maxLines = 1,
            style = nunitoBoldTextStyle.copy(white, fontSize = 18.nSp),
        )
    }
}
