/*
 * Draws a tappable gradient button that offers a private call with a streamer, showing their
 * photo, a localized title and a per-minute coin price. The composable renders nothing unless all
 * four data parameters are non-null, so callers can pass partially loaded state directly. Content
 * runs left to right: a circular photo, then a column that fills the remaining width and stacks
 * the title over a coin icon and price line.
 */
package com.braneno.app.call.presentation.public_call.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

import com.braneno.app.R
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.core.presentation.anim.defaultClickable
import com.braneno.app.core.presentation.components.AutoResizedText
import com.braneno.app.core.presentation.components.CoinComponent
import com.braneno.app.core.presentation.components.StreamerProfilePhotoComponent
import com.braneno.app.ui.theme.nunitoBoldTextStyle
import com.braneno.app.ui.theme.nunitoRegularTextStyle
import com.braneno.app.ui.theme.videoChatButtonEndColor
import com.braneno.app.ui.theme.videoChatButtonStartColor

@Composable
fun PrivateCallButton(
    modifier: Modifier = Modifier,
    profilePhotoUrl: String?,
    streamerName: String?,
    streamerId: String?,
    pricePerMinute: Int?,
    onClick: () -> Unit,
) {
    // Returning early emits no UI, so the button takes no space and onClick cannot fire until
    // photo, name, id and price are all present.
    if (profilePhotoUrl == null || streamerName == null || streamerId == null || pricePerMinute == null) return

    // The caller's modifier comes first and the height is fixed at 64 dp. With only 2 dp of
    // vertical padding, 60 dp of height remains for the 48 dp photo and the text column.
    Row(
        modifier = modifier
            .defaultClickable(onClick = onClick)
            .background(
                brush = Brush.linearGradient(
                    colors = listOf(
                        videoChatButtonStartColor,
                        videoChatButtonEndColor
                    )
                ),
                shape = ButtonDefaults.shape
            )
            .height(64.dp)
            .padding(
                horizontal = 8.dp,
                vertical = 2.dp
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {

        // streamerName is used as the image's content description, and streamerId is passed as its
        // name argument. Clipping to CircleShape makes the 48 dp photo round.
        StreamerProfilePhotoComponent(
            modifier = Modifier
                .size(48.dp)
                .clip(CircleShape),
            imageUrl = profilePhotoUrl,
            contentDescription = streamerName,
            name = streamerId
        )

        // weight(1f) gives the column all the row width left after the photo and the 8 dp
        // horizontal padding on each side, minus the column's own 12 dp on each side.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            AutoResizedText(
                text = stringResource(R.string.public_call_screen_private_show_button),
                style = nunitoBoldTextStyle.copy(
                    color = Color.White,
                    fontSize = getNSp(26)
                )
            )
            Spacer(Modifier.height(8.dp))
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                CoinComponent(
                    modifier = Modifier
                        .size(12.dp)
                )
                // The Int price fills the resource's format argument, so a value of 30 is shown
                // through that template as 30. Alpha 0.9 dims the price slightly against the pure
                // white title.
                Text(
                    text = stringResource(
                        R.string.public_call_screen_private_show_price_per_minute,
                        pricePerMinute
                    ),
                    style = nunitoRegularTextStyle.copy(
                        color = Color.White.copy(alpha = .9f),
                        fontSize = getNSp(13)
                    )
                )
            }
        }
    }
}
