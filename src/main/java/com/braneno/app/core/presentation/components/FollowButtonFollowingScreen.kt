/*
 * Draws a 50 dp pill-shaped button with a gradient fill that runs onClick when tapped. The
 * caller's following flag picks what it shows: true shows a white pulsing-ball indicator, and
 * false shows the Unfollow label in white bold text. The button keeps no state of its own, so the
 * caller must flip the flag to change its content.
 */
package com.braneno.app.core.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.ehsanmsz.mszprogressindicator.progressindicator.BallPulseProgressIndicator
import com.braneno.app.R
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.ui.theme.nunitoBoldTextStyle
import com.braneno.app.ui.theme.primary800
import com.braneno.app.ui.theme.primaryGradient

@Composable
fun FollowButtonFollowingScreen(onClick: () -> Unit, following: Boolean, modifier: Modifier) {
    // Clip is applied before clickable and background, so the touch ripple and the gradient are
    // both cut to the shape; RoundedCornerShape(50) means fifty percent corners, which makes the
    // ends fully round.
    Box(modifier = modifier
        .height(50.dp)
        .clip(RoundedCornerShape(50)).clickable { onClick() }
        .background(Brush.linearGradient(listOf(primaryGradient, primary800))),
        contentAlignment = Alignment.Center) {

        if (following)
            // Max intrinsic height and width shrink the Row to the indicator's own size, so the
            // Box's center alignment centers the indicator itself.
            Row(
                modifier = Modifier
                    .height(IntrinsicSize.Max)
                    .width(IntrinsicSize.Max),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Tapping still calls onClick while this indicator shows, because clickable does
                // not depend on following.
                BallPulseProgressIndicator(
                    color = Color.White,
                    animationDuration = 700, ballDiameter = 10.dp
                )
            }
        else
            AutoResizedText(text = stringResource(R.string.Unfollow),
                style = nunitoBoldTextStyle.copy(color = Color.White, fontSize = getNSp(16)),
                textAlign = TextAlign.Center)
    }
}
