/*
 * Draws the top bar of a call screen: on the left an end-call icon, the streamer's photo and name,
 * and on the right an optional follow button, a volume toggle and a flag icon. Apart from whether
 * the end-call confirmation dialog is showing, the composable holds no state of its own: mute and
 * follow state arrive as parameters, and the remaining taps go back through callbacks. Tapping the
 * end-call icon only opens the dialog, and onCloseClick runs only from the dialog's Yes box, so
 * ending a call always takes two taps. The icons and the follow button change only when the caller
 * recomposes with new values.
 */
package com.braneno.app.call.presentation.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.VolumeOff
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material.icons.filled.CallEnd
import androidx.compose.material.icons.outlined.Flag
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties

import com.braneno.app.R
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.core.presentation.anim.defaultClickable
import com.braneno.app.core.presentation.components.FollowButton
import com.braneno.app.core.presentation.components.StreamerProfilePhotoComponent
import com.braneno.app.ui.theme.accent
import com.braneno.app.ui.theme.background
import com.braneno.app.ui.theme.nunitoBoldTextStyle
import com.braneno.app.ui.theme.nunitoSemiBoldTextStyle
import com.braneno.app.ui.theme.primary300
import com.braneno.app.ui.theme.systemRed

/**
 * streamerId is handed to the photo component as its name, while streamerName serves as both its
 * content description and the visible label; a null isFollowing hides the follow button.
 */
@Composable
internal fun CallTopBar(
    streamerId: String,
    streamerName: String,
    streamerAvatar: String?,
    isMuted: Boolean,
    isFollowing: Boolean?,
    isFollowEnabled: Boolean,
    onCloseClick: () -> Unit,
    onFollowClick: () -> Unit,
    onVolumeClick: () -> Unit,
    onFlagClick: () -> Unit
) {
    // Held with remember rather than rememberSaveable, so the flag goes back to false whenever
    // this bar leaves composition or the activity is recreated.
    var closeCallAlertVisible by remember { mutableStateOf(false) }

    // The top padding comes from the app bar's window insets, which pushes the row below the
    // status bar; SpaceBetween together with the weighted left row keeps the right-hand buttons at
    // the end edge.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = TopAppBarDefaults.windowInsets.asPaddingValues().calculateTopPadding()),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // AlertDialog draws in its own window, so placing it inside the Row adds no width or
        // height to the bar.
        if (closeCallAlertVisible) {
            // Back press, a tap outside and the Cancel box each set the flag to false; the Yes box
            // only calls onCloseClick and does not touch the flag.
            AlertDialog(
                onDismissRequest = { closeCallAlertVisible = false },
                confirmButton = {
                    Box(
                        modifier = Modifier
                            .defaultClickable { onCloseClick() }
                            .clip(RoundedCornerShape(50))
                            .background(primary300)
                            .padding(vertical = 8.dp, horizontal = 16.dp)
                    ) {
                        Text(
                            text = stringResource(R.string.Yes),
                            style = nunitoBoldTextStyle.copy(
                                color = Color.White,
                                fontSize = getNSp(14)
                            )
                        )
                    }
                },
                dismissButton = {
                    Box(
                        modifier = Modifier
                            .defaultClickable { closeCallAlertVisible = false }
                            .clip(RoundedCornerShape(50))
                            .background(accent)
                            .padding(vertical = 8.dp, horizontal = 16.dp)
                    ) {
                        Text(
                            text = stringResource(R.string.cancel),
                            style = nunitoBoldTextStyle.copy(
                                color = Color.White,
                                fontSize = getNSp(14)
                            )
                        )
                    }
                },
                text = {},
                containerColor = background,
                properties = DialogProperties(dismissOnBackPress = true, dismissOnClickOutside = true)
            )
        }

        // weight(1f) gives this row only the width left after the right-hand row is measured, so a
        // long name is squeezed and ellipsized instead of pushing the buttons off screen.
        Row(
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // close call button
            Icon(
                Icons.Default.CallEnd,
                "close",
                modifier = Modifier
                    .defaultClickable { closeCallAlertVisible = true }
                    .clip(CircleShape)
                    .background(systemRed)
                    .padding(4.dp)
                    .size(20.dp),
                tint = Color.White
            )

            // The red circle on the end-call icon above comes from the background being applied
            // before the padding: 4 dp of padding around a 20 dp glyph gives a 28 dp red disc with
            // the glyph inset.
            Spacer(Modifier.width(8.dp))

            // streamer profile info
            StreamerProfilePhotoComponent(
                modifier = Modifier
                    .size(44.dp)
                    .clip(CircleShape),
                name = streamerId,
                contentDescription = streamerName,
                imageUrl = streamerAvatar,
            )
            Spacer(Modifier.width(8.dp))
            // With maxLines = 1 and Ellipsis, the name stays on one line and is cut with an
            // ellipsis when the weighted row runs out of width.
            Text(
                text = streamerName,
                style = nunitoSemiBoldTextStyle.copy(
                    color = Color.White,
                    fontSize = getNSp(16)
                ),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // This trailing spacer keeps at least 8 dp between the name and the right-hand
            // buttons.
            Spacer(Modifier.width(8.dp))
        }

        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.End
        ) {
            // follow button
            if (isFollowing != null) {
                // The button is told it is loading whenever isFollowEnabled is false; it is hidden
                // only when isFollowing is null.
                FollowButton(
                    onClick = onFollowClick,
                    isFollowing = isFollowing,
                    isLoading = !isFollowEnabled,
                )
            }

            // This spacer sits outside the null check, so the 8 dp gap stays even when no follow
            // button is drawn.
            Spacer(Modifier.width(8.dp))

            // mute button
            val volumeIcon = when (isMuted) {
                true -> Icons.AutoMirrored.Filled.VolumeOff
                else -> Icons.AutoMirrored.Filled.VolumeUp
            }
            Icon(
                modifier = Modifier
                    .defaultClickable { onVolumeClick() }
                    .clip(CircleShape)
                    .padding(4.dp)
                    .size(20.dp),
                imageVector = volumeIcon,
                contentDescription = "volume",
                tint = Color.White
            )

            // Unlike end-call, the flag icon passes its tap straight to onFlagClick with no
            // confirmation; neither it nor the volume icon has a background, so only the 20 dp
            // glyph shows inside its 4 dp padding.
            Spacer(Modifier.width(8.dp))

            // report or block button
            Icon(
                modifier = Modifier
                    .defaultClickable { onFlagClick() }
                    .clip(CircleShape)
                    .padding(4.dp)
                    .size(20.dp),
                imageVector = Icons.Outlined.Flag,
                contentDescription = "report-block",
                tint = Color.White
            )
        }
    }
}
