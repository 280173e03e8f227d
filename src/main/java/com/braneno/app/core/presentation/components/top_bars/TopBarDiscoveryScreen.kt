/*
 * Draws a discovery-screen top bar sized to the status-bar inset plus the expanded Material 3 app
 * bar height. A blurred vertical gradient fills the whole bar. Above it sit a centered logo and an
 * end-aligned balance with a coin icon, both placed below the inset. Taps on the balance go to the
 * caller's callback.
 */
package com.braneno.app.core.presentation.components.top_bars

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.braneno.app.R
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.core.presentation.anim.defaultClickable
import com.braneno.app.core.presentation.components.CoinComponent
import com.braneno.app.ui.theme.background as backgroundColor
import com.braneno.app.ui.theme.white
import com.braneno.app.ui.theme.nunitoBoldTextStyle

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TopBarDiscoveryScreen(
    balance: Int,
    onBalanceClick: () -> Unit
) {
    // The top inset is included so the bar reaches behind the status bar. For example, a 24dp
    // inset and a 64dp expanded height give an 88dp bar.
    val topAppBarHeight =
        (TopAppBarDefaults.windowInsets.asPaddingValues()
            .calculateTopPadding() + TopAppBarDefaults.TopAppBarExpandedHeight)

    // Children are stacked, so the backdrop is drawn first and the content is layered over it.
    Box(
        modifier = Modifier
            .height(topAppBarHeight)
    ) {
        // Blurred gradient backdrop behind the bar content
        Box(
            modifier = Modifier
                .fillMaxSize()
                .blur(radius = 32.dp)
                .background(
                    brush = Brush.verticalGradient(
                        listOf(
                            backgroundColor,
                            backgroundColor.copy(alpha = 0.8f)
                        )
                    )
                )
        )
        // The top padding repeats the inset so the content rows fill only the area below the
        // status bar, while the backdrop above still covers the full height.
        Box(
            modifier = Modifier
                .padding(
                    horizontal = 8.dp
                ).padding(
                    top = TopAppBarDefaults.windowInsets.asPaddingValues()
                        .calculateTopPadding()
                )

        ) {
            Row (
                modifier = Modifier.fillMaxSize(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                // The logo height is a quarter of the whole bar including the inset, so the 88dp
                // example gives a 22dp logo that grows with larger insets.
                Image(
                    modifier = Modifier
                        .height(
                            topAppBarHeight / 4
                        ),
                    painter = painterResource(R.drawable.ic_logo_text),
                    contentDescription = "Discovery Page FunLive Logo"
                )
            }
            // This row overlays the logo row in the same Box instead of sharing a row with it. The
            // logo therefore stays centered however wide the balance text gets.
            Row(
                modifier = Modifier
                    .defaultClickable(
                        onClick = {
                            onBalanceClick()
                        }
                    ).align(Alignment.CenterEnd),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.End
            ) {
                // The balance is shown as the plain integer, with no digit grouping or
                // abbreviation.
                Text(
                    modifier = Modifier.padding(end = 8.dp),
                    text = balance.toString(),
                    style = nunitoBoldTextStyle.copy(color = white, fontSize = 18.getNSp())
                )
                CoinComponent()
            }
        }
    }
}
