/*
 * Renders an incoming text chat bubble: a rounded box filled with background300 that holds the
 * message text, with the creation timestamp pinned to the bubble's bottom-end corner. The box
 * takes the width of its widest child, and the text's bottom padding makes room for the timestamp.
 */
package com.braneno.app.chat.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.ui.theme.background300
import com.braneno.app.ui.theme.bgBlack
import com.braneno.app.ui.theme.nunitoRegularTextStyle

@Composable
fun ReceivedTextMessageItem(
    message: String,
    createdAt: String
) {
    // Modifier order matters here. The 48dp end padding comes before clip and background, so it
    // stays outside the bubble as a gap on the end side. The 8/6dp padding comes after background,
    // so it pads inside the coloured area. IntrinsicSize.Max sizes the box to its widest child
    // instead of filling the row.
    Box(
        modifier = Modifier
            .padding(end = 48.dp)
            .width(IntrinsicSize.Max)
            .clip(RoundedCornerShape(12.dp))
            .background(color = background300)
            .padding(horizontal = 8.dp, vertical = 6.dp)
    ) {
        // The 16dp bottom padding reserves a strip under the last line for the bottom-end
        // timestamp, so the two never overlap.
        Text(
            modifier = Modifier
                .padding(bottom = 16.dp)
                .padding(horizontal = 4.dp),
            text = message,
            style = nunitoRegularTextStyle.copy(
                color = bgBlack,
                fontSize = getNSp(16)
            )
        )
        // The 24dp start padding counts toward this child's intrinsic width. Short messages
        // therefore still get a bubble wide enough to leave a gap before the time.
        MessageDateTextComponent(
            Modifier
                .align(Alignment.BottomEnd)
                .padding(start = 24.dp),
            createdAt
        )
    }
}
