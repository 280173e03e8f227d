/*
 * Draws a pill-shaped follow control as a Column: the outer modifier chain handles clicks, sets a
 * fixed 36dp height, clips the corners and fills a diagonal gradient from primaryGradient to
 * primary800. Inside, either a pulsing white ball indicator or a white bold label is shown. The
 * caller owns all state and passes it in through isFollowing and isLoading.
 */
package com.braneno.app.core.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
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
import com.braneno.app.core.presentation.anim.defaultClickable
import com.braneno.app.ui.theme.nunitoBoldTextStyle
import com.braneno.app.ui.theme.primary800
import com.braneno.app.ui.theme.primaryGradient

@Composable
fun FollowButton(onClick: () -> Unit, isFollowing: Boolean, isLoading: Boolean, modifier: Modifier = Modifier) {
    // The click modifier comes first in the chain and gets enabled = !isFollowing, so whether taps
    // are handled depends only on isFollowing; isLoading has no effect on it.
    Column(
        modifier = modifier
            .defaultClickable(
                onClick = { onClick() },
                enabled = !isFollowing
            )
            .height(36.dp)
            .clip(RoundedCornerShape(50))
            .background(
                brush = Brush.linearGradient(
                    colors = listOf(primaryGradient, primary800)
                )
            )
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,

        ) {
        // isLoading is checked before isFollowing, so the indicator replaces the label in either
        // follow state; for example, isFollowing = true with isLoading = true shows the balls, not
        // the following text.
        if (isLoading) {
            // The intrinsic sizes make the Row wrap the indicator tightly, so the centring set on
            // the parent Column places it in the middle of the pill.
            Row(
                modifier = Modifier.height(IntrinsicSize.Max).width(IntrinsicSize.Max),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                BallPulseProgressIndicator(
                    color = Color.White,
                    animationDuration = 700,
                    ballDiameter = 10.dp
                )
            }
        } else {
            // With loading false, isFollowing alone picks between the two string resources.
            AutoResizedText(
                text = if (isFollowing)
                    stringResource(R.string.following)
                else
                    stringResource(R.string.Follow),
                style = nunitoBoldTextStyle.copy(
                    color = Color.White,
                    fontSize = 14.getNSp()
                ),
                textAlign = TextAlign.Center,
            )
        }


    }

}
