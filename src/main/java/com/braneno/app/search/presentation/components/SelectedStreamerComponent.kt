/*
 * Shows one selected streamer as a full-screen card built from two stacked layers. The bottom
 * layer is a blurred copy of the streamer's photo; tapping it reports the streamer's id through
 * onStreamerProfileClick. The top layer is a translucent column holding the name, a framed
 * portrait and the action buttons. Which primary action appears depends on showWatchAdButton, and
 * the caller owns all state, so every tap is passed straight back through a callback.
 */
package com.braneno.app.search.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BottomAppBarDefaults
import androidx.compose.material3.TextButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.braneno.app.R
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.core.domain.utils.nSp
import com.braneno.app.core.presentation.components.StartVideoCallButton
import com.braneno.app.core.presentation.components.StreamerProfilePhotoComponent
import com.braneno.app.core.presentation.components.WatchAdButton
import com.braneno.app.core.presentation.components.WatchAdButtonType
import com.braneno.app.search.domain.models.SearchableStreamer
import com.braneno.app.ui.theme.background
import com.braneno.app.ui.theme.transparent70
import com.braneno.app.ui.theme.white
import com.braneno.app.ui.theme.nunitoBlackTextStyle
import com.braneno.app.ui.theme.nunitoBoldTextStyle
import com.braneno.app.ui.theme.nunitoSlidFontFamily

import kotlinx.coroutines.CoroutineScope

/**
 * The scope is only forwarded to WatchAdButton together with the suspend onWatchAdClick, since
 * this composable never launches anything itself. joinEnabled only matters when the ad button is
 * hidden.
 */
@Composable
fun SelectedStreamerComponent(
    scope: CoroutineScope,
    streamer: SearchableStreamer,
    onJoinClick: () -> Unit,
    onNextClick: () -> Unit,
    onStreamerProfileClick: (String) -> Unit,
    showWatchAdButton: Boolean,
    joinEnabled: Boolean,
    onWatchAdClick: suspend () -> Unit,
) {
    // Box stacks its children in order, so the blurred photo is drawn first and the overlay column
    // covers it.
    Box(modifier = Modifier.fillMaxSize()) {
        // Because the overlay column fills the same area, taps on this background only reach it
        // where the overlay does not consume them.
        StreamerProfilePhotoComponent(
            modifier = Modifier
                .fillMaxSize()
                .blur(10.dp)
                .clickable(
                    onClick = {
                        onStreamerProfileClick(streamer.id)
                    },
                ),
            name = streamer.id,
            contentDescription = streamer.name,
            imageUrl = streamer.image,
        )
        // The top padding keeps content below a collapsed medium top app bar. The bottom padding
        // is the bottom app bar's window-inset height, so buttons stay clear of the system
        // navigation area. SpaceEvenly spreads the three children with equal gaps.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(transparent70)
                .padding(
                    start = 0.dp,
                    top = TopAppBarDefaults.MediumAppBarCollapsedHeight,
                    end = 0.dp,
                    bottom = BottomAppBarDefaults.windowInsets.asPaddingValues().calculateBottomPadding(),
                ),
            verticalArrangement = Arrangement.SpaceEvenly,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The shadow has a zero blur radius and is offset 10 by 5 pixels, so it renders as a
            // hard, solid duplicate behind the name.
            Text(
                text = streamer.name,
                textAlign = TextAlign.Center,
                style = nunitoBlackTextStyle.copy(
                    color = white,
                    fontSize = 36.nSp,
                    shadow = Shadow(
                        color = background,
                        offset = Offset(x = 10f, y = 5f),
                        blurRadius = 0f
                    )
                )
            )
            // Height is taken first, then aspectRatio derives the width. For example, an
            // 800px-tall column gives a 600px-tall photo that is 337.5px wide. Clip comes after
            // border, so it rounds the photo content to the same 12dp corners.
            StreamerProfilePhotoComponent(
                modifier = Modifier
                    .fillMaxHeight(0.75f)
                    .shadow(
                        elevation = 16.dp, 
                    )
                    .aspectRatio(9/16f)
                    .border(
                        width = 4.dp,
                        color = Color.White,
                        shape = RoundedCornerShape(12.dp)
                    )
                    .clip(RoundedCornerShape(12.dp)),
                name = streamer.id,
                contentDescription = streamer.name,
                imageUrl = streamer.image,
            )
                // This nested column groups the action and Next buttons so that SpaceEvenly treats
                // them as one block.
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // Exactly one primary action is shown: either the ad button or the call
                    // button, never both.
                    if (showWatchAdButton) {
                        WatchAdButton(
                            scope = scope,
                            type = WatchAdButtonType.FreeCall,
                            onClick = onWatchAdClick
                        )
                    } else {
                        // The call button stays visible but can be disabled through joinEnabled.
                        // Disabling it does not swap it for the ad button.
                        StartVideoCallButton(
                            onClick = onJoinClick,
                            enabled = joinEnabled
                        )
                    }
                    // The 35dp corner radius is more than half of the 60dp height, which gives the
                    // button fully rounded, pill-shaped ends.
                    TextButton(
                        onClick = onNextClick,
                        modifier = Modifier
                            .fillMaxWidth(0.8f)
                            .height(60.dp),
                        shape = RoundedCornerShape(35.dp),
                    ) {
                        // This label sizes its text with getNSp(20), while the name above uses the
                        // nSp extension.
                        Text(
                            text = stringResource(R.string.next),
                            textAlign = TextAlign.Center,
                            style = nunitoBoldTextStyle.copy(
                                color = white,
                                fontSize = getNSp(20)
                            )
                        )
                    }
                }
            }
        }
    }
