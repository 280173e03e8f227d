/*
 * Draws a Material3 top app bar whose title slot holds a rounded, shadowed pill showing the title
 * text on one line. Whether onBackClick is null is the only thing that changes the layout. With a
 * callback, a clickable back icon comes before the title, and the pill's content sits at the
 * start. Without one, the icon is left out, the content is centred and the title gets wider side
 * padding. The outer Box fills the bar's width and keeps the pill 16 dp from the end and 4 dp
 * above the bottom.
 */
package com.braneno.app.core.presentation.components.top_bars

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.braneno.app.R
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.ui.theme.nunitoBoldTextStyle
import com.braneno.app.ui.theme.primary800
import com.braneno.app.ui.theme.primary900
import com.braneno.app.ui.theme.white

/**
 * The opt-in is needed because TopAppBar is marked experimental in Material3.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TopBar(
    titleText: String,
    onBackClick: (() -> Unit)? = null
) {
    TopAppBar(
        title = {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(end = 16.dp, bottom = 4.dp),
            ) {
                // The modifier order matters here. The shadow, background and border come before
                // the padding, so they cover the whole pill while only the content is inset by 16
                // dp sideways and 6 dp vertically. clip = false keeps the content from being
                // clipped to the 35 dp rounded shape.
                Box(
                    contentAlignment = if (onBackClick == null) Alignment.Center
                    else Alignment.CenterStart,
                    modifier = Modifier
                        .shadow(8.dp, RoundedCornerShape(35.dp), clip = false)
                        .background(primary800, RoundedCornerShape(35.dp))
                        .border(0.5.dp, primary900, RoundedCornerShape(35.dp))
                        .padding(horizontal = 16.dp, vertical = 6.dp)
                        .fillMaxWidth()
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The icon exists only when a callback is given, and its 24 dp area is the
                        // whole click target.
                        if (onBackClick != null) {
                            Image(
                                painter = painterResource(R.drawable.ic_back),
                                contentDescription = "Back",
                                modifier = Modifier
                                    .clickable { onBackClick() }
                                    .size(24.dp)
                            )
                        }
                        // Long titles stay on one line and end in an ellipsis. The side padding is
                        // 32 dp on each side when there is no icon. When the icon is shown it
                        // drops to 12 dp, which sets the gap after the icon.
                        Text(
                            text = titleText,
                            style = nunitoBoldTextStyle.copy(
                                color = white,
                                fontSize = getNSp(22)
                            ),
                            modifier = Modifier.padding(
                                horizontal = if (onBackClick == null) 32.dp else 12.dp
                            ),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = primary800
        )
    )
}
