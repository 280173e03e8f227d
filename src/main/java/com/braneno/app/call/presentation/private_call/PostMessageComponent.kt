/*
 * Draws one rounded, semi-transparent primary-coloured box holding one line of localized white
 * bold text; it takes no parameters and keeps no state.
 */
package com.braneno.app.call.presentation.private_call

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.braneno.app.R
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.ui.theme.nunitoBoldTextStyle
import com.braneno.app.ui.theme.primary

/**
 * Shown above the private call's empty chat, in the box style of PublicCallInfoMessage, asking
 * the user to write to the streamer.
 */
@Composable
fun PostMessageComponent() {
    // The padding before clip leaves an 8dp gap below the box, outside its background, and the
    // second 8dp padding keeps the text inside the 12dp rounded corners.
    Box(
        modifier = Modifier
            .padding(bottom = 8.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(primary.copy(0.6f))
            .padding(8.dp)
    ) {
        // The size goes through getNSp(14), as the other texts in these components do, rather than
        // a plain sp value.
        Text(
            text = stringResource(R.string.send_message_to_streamer_placeholder),
            style = nunitoBoldTextStyle.copy(
                color = Color.White,
                fontSize = getNSp(14)
            )
        )
    }
}
