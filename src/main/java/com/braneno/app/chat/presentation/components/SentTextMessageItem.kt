/*
 * Draws one sent text message as a purple rounded bubble at the end of the row, with white message
 * text and the creation time overlaid in the bubble's bottom end corner. The outer box fixes the
 * available width, the inner box sizes itself to its content, and the two children share that box.
 */
package com.braneno.app.chat.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.ui.theme.nunitoRegularTextStyle
import com.braneno.app.ui.theme.purple
import com.braneno.app.ui.theme.systemGray3

@Composable
fun SentTextMessageItem(message: String, createdAt:String) {
    // The 48dp start padding with fillMaxWidth keeps every sent bubble at least 48dp short of the
    // row's start edge.
    Box(
        modifier = Modifier
            .padding(start = 48.dp)
            .fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        // IntrinsicSize.Max sizes the bubble to its widest child, so short messages get narrow
        // bubbles; clip comes before background so the fill takes the rounded corners.
        Box(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .width(IntrinsicSize.Max)
                .clip(RoundedCornerShape(12.dp))
                .background(purple)
                .padding(horizontal = 8.dp, vertical = 6.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // The 16dp bottom padding keeps the last text line clear of the time label overlaid
            // below.
            Text(
                text = message,
                modifier = Modifier
                    .padding(bottom = 16.dp)
                    .padding(horizontal = 4.dp),
                style = nunitoRegularTextStyle.copy(
                    color = Color.White,
                    fontSize = getNSp(16)
                )
            )

            // The 24dp start padding widens the label's intrinsic width, so even a one-character
            // message gets a bubble at least that much wider than the time.
            MessageDateTextComponent(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(start = 24.dp),
                text = createdAt,
                color = systemGray3
            )
        }
    }
}
