/*
 * Wraps a Material3 Button with a primary800 fill, a 1dp white border and 25dp rounded corners for
 * use on a streamer profile. Two separate loading inputs decide whether a pulsing white ball
 * indicator or a follow label is drawn inside. The caller must supply the modifier, because it has
 * no default, and owns every piece of state.
 */
package com.braneno.app.core.presentation.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.ehsanmsz.mszprogressindicator.progressindicator.BallPulseProgressIndicator
import com.braneno.app.R
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.ui.theme.nunitoBoldTextStyle
import com.braneno.app.ui.theme.primary800
import com.braneno.app.ui.theme.white

@Composable
fun FollowButtonStreamerProfile(
    onClick: () -> Unit,
    isFollowing: Boolean, isLoading: Boolean?,
    isStreamerProfileLoading: Boolean,
    modifier: Modifier

) {

    // No enabled argument is passed, so the Button keeps its default enabled state; onClick can
    // still fire while either loading flag is set, and also once isFollowing is true.
    Button(
        modifier = modifier,
        shape = RoundedCornerShape(25.dp),
        colors = ButtonDefaults.buttonColors(containerColor = primary800),
        border = BorderStroke(1.dp, white),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 0.dp),

        onClick = onClick,
    ) {
        // isLoading is nullable and is compared with true, so both null and false fall through to
        // the profile-loading check.
        if (isLoading == true) {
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
            // This second flag shows the same indicator, so the label appears only when isLoading
            // is not true and isStreamerProfileLoading is false; for example, isLoading = null
            // with isStreamerProfileLoading = true still shows the balls.
            if (isStreamerProfileLoading) {
                Row(
                    modifier = Modifier.height(IntrinsicSize.Max).width(IntrinsicSize.Max),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    BallPulseProgressIndicator(
                        color = Color.White, animationDuration = 700, ballDiameter = 10.dp
                    )
                }

            } else {
                // In this branch, isFollowing alone chooses the text, which is drawn white in a
                // bold 14-size style and centred.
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

}
