/*
 * Shows a rounded, semi-transparent info bubble with a coin icon inline before a localized
 * message. The annotated string reserves a slot under the id "coin", and the map given to Text
 * supplies the composable that fills it, so both must use the same key.
 */
package com.braneno.app.call.presentation.public_call.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.dp

import com.braneno.app.R
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.ui.theme.AmberYellow100
import com.braneno.app.ui.theme.nunitoBoldTextStyle
import com.braneno.app.ui.theme.primary

@Composable
fun PublicCallInfoMessage() {

    // The number 25 is passed as the string resource's format argument. "[icon]" is the alternate
    // text Compose shows if no inline content with the "coin" id is supplied.
    val coinIcon = buildAnnotatedString {
        appendInlineContent("coin", "[icon]")
        append(" ")
        append(
            stringResource(R.string.video_call_public_info_message, 25)
        )
    }

    // The placeholder is 12 by 12 in getNSp units and centred on the text line; the icon's
    // fillMaxSize makes it fill exactly that box.
    val coinReplacement = mapOf(
        "coin" to InlineTextContent(
            Placeholder(
                getNSp(12),
                getNSp(12),
                PlaceholderVerticalAlign.Center
            )
        ) {
            Icon(
                painter = painterResource(id = R.drawable.homepage_coin),
                contentDescription = "coin icon",
                tint = AmberYellow100,
                modifier = Modifier.fillMaxSize()
            )
        }
    )

    // Modifier order matters: the first padding sits outside the clip and background as an 8 dp
    // gap below the bubble, and the last one is inner spacing inside it.
    Box(
        modifier = Modifier
            .padding(bottom = 8.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(primary.copy(0.6f))
            .padding(8.dp)
    ) {
        Text(
            text = coinIcon,
            inlineContent = coinReplacement,
            style = nunitoBoldTextStyle.copy(
                color = Color.White,
                fontSize = getNSp(14)
            )
        )
    }
}

@Composable
fun PublicCallInfoMessagePreview() {
    PublicCallInfoMessage()
}
