/*
 * Shows a full-screen modal bottom sheet with a blurred streamer photo behind a centred card of
 * that photo, two text lines and a start-video-call button. On first composition it asks the view
 * model for a room id for the streamer and then reads the model's state flow. The call button
 * stays hidden while that state reports the streamer as loading; a tap hands the resolved room id
 * to the caller's onClick. The close icon runs the model's close before the caller's onClose, and
 * it is hidden while isPrivateCallRequestLoading is true.
 */
package com.braneno.app.core.presentation.popups.free_call_ended_popup

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.BottomAppBarDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.ModalBottomSheetProperties
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import org.koin.compose.viewmodel.koinViewModel

import com.braneno.app.R
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.core.presentation.anim.defaultClickable
import com.braneno.app.core.presentation.components.AutoResizedText
import com.braneno.app.core.presentation.components.StartVideoCallButton
import com.braneno.app.core.presentation.components.StreamerProfilePhotoComponent
import com.braneno.app.ui.theme.background
import com.braneno.app.ui.theme.nunitoBlackTextStyle
import com.braneno.app.ui.theme.transparent70
import com.braneno.app.ui.theme.white

/**
 * The caller owns sheetState and the private-call loading flag; the room id comes only from the
 * model, so onClick receives whatever the model last stored in state.roomId.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FreeCallEndedPopup(
    params: FreeCallEndedPopupParams,
    sheetState: SheetState,
    isPrivateCallRequestLoading: Boolean,
    onClick: (String) -> Unit,
    onClose: () -> Unit,
    model: FreeCallEndedPopupViewModel = koinViewModel(),
) {

    // popupState is handed to onSend as a State instead of a snapshot value, so a tap reads the
    // room id current at tap time even if the lambda was created earlier.
    val popupState = model.state.collectAsState()

    // Keyed on Unit, the lookup runs once each time the popup enters composition and does not run
    // again if params.streamerId changes while it stays shown.
    LaunchedEffect(Unit) {
        model.getRoomId(params.streamerId)
    }

    // A swipe or outside dismiss calls onClose directly, without the model.close() that the close
    // icon runs first.
    ModalBottomSheet(
        onDismissRequest = { onClose() },
        sheetState = sheetState,
        containerColor = com.braneno.app.ui.theme.background,
        dragHandle = null,
        properties = ModalBottomSheetProperties(false),
    ) {

        // Children are drawn in order: the blurred photo at the back, the content column over it,
        // and the close icon last so it sits on top at the top end.
        Box(modifier = Modifier.fillMaxSize()) {
            StreamerProfilePhotoComponent(
                Modifier
                    .fillMaxSize()
                    .blur(radius = 10.dp),
                params.streamerId,
                params.streamerName,
                params.streamerImage
            )

            // The top padding reserves a collapsed app bar's height and the bottom padding the
            // bottom bar insets; SpaceEvenly spreads the three or four children (the button is
            // conditional) over what remains.
            Column(
                Modifier
                    .fillMaxSize()
                    .background(transparent70)
                    .padding(
                        top = TopAppBarDefaults.MediumAppBarCollapsedHeight,
                        bottom = BottomAppBarDefaults.windowInsets.asPaddingValues()
                            .calculateBottomPadding()
                    ),
                verticalArrangement = Arrangement.SpaceEvenly,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                AutoResizedText(
                    text = stringResource(R.string.calling_popup_streamer_title),
                    style = nunitoBlackTextStyle.copy(
                        color = Color.White,
                        fontSize = getNSp(30)
                    )
                )
                // The card height is 65% of the column's height after padding, and its width
                // follows from 9:16; for example, 800dp gives 520dp tall and 292.5dp wide.
                Box(
                    modifier = Modifier
                        .fillMaxHeight(0.65f)
                        .aspectRatio(9 / 16f)
                        .shadow(
                            elevation = 12.dp,
                            shape = RoundedCornerShape(16.dp),
                            clip = true,
                            spotColor = Color.White
                        )
                ) {
                    // The border is drawn at the full bounds before the clip, and the photo and
                    // overlays inside are clipped to the same 16dp rounded shape.
                    Box(
                        modifier = Modifier
                            .border(
                                4.dp,
                                Color.White,
                                RoundedCornerShape(16.dp)
                            )
                            .clip(RoundedCornerShape(16.dp))
                    ) {
                        StreamerProfilePhotoComponent(
                            modifier = Modifier
                                .fillMaxSize(),
                            params.streamerId,
                            params.streamerName,
                            params.streamerImage,
                        )
                        // startY is in pixels and an infinite endY means the bottom of the box, so
                        // the fade to 80% background only covers the part below 800px; on a card
                        // shorter than 800px no shading appears.
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(
                                    brush = Brush.verticalGradient(
                                        colors = listOf(
                                            Color.Transparent,
                                            background.copy(alpha = 0.8f)
                                        ),
                                        startY = 800f,
                                        endY = Float.POSITIVE_INFINITY
                                    )
                                )
                        )
                        // The name sits over the gradient at the bottom centre, and its shadow is
                        // offset 10px right and 5px down in the background colour.
                        Text(
                            text = params.streamerName,
                            modifier = Modifier
                                .padding(bottom = 16.dp)
                                .align(Alignment.BottomCenter),
                            style = nunitoBlackTextStyle.copy(
                                color = white,
                                fontSize = getNSp(24),
                                shadow = Shadow(
                                    color = com.braneno.app.ui.theme.background,
                                    offset = Offset(
                                        x = 10f,
                                        y = 5f
                                    ),
                                )
                            ),
                            textAlign = TextAlign.Center,
                        )
                    }
                }
                // Up to two lines, with 12dp side padding so centred text keeps clear of the sheet
                // edges.
                AutoResizedText(
                    Modifier.padding(horizontal = 12.dp),
                    stringResource(R.string.calling_popup_streamer_online_message),
                    nunitoBlackTextStyle.copy(
                        color = Color.White,
                        fontSize = getNSp(20)
                    ),
                    textAlign = TextAlign.Center,
                    maxLines = 2,
                )
                // The button stays hidden until the model reports the streamer as loaded; once
                // shown, it also gets the caller's request flag.
                if (!popupState.value.isLoadingStreamer) {
                    StartVideoCallButton(
                        { onSend(onClick, popupState) },
                        isPrivateCallRequestLoading
                    )
                }
            }
            // While a private call request is in progress the close icon is removed, so the only
            // remaining way out is the sheet's own dismiss.
            if (!isPrivateCallRequestLoading) {
                // The two top paddings add up: 16dp plus the app bar's top inset, which keeps the
                // icon below the status bar.
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = "close",
                    modifier = Modifier
                        .defaultClickable(
                            onClick = {
                                close(model, onClose)
                            }
                        )
                        .padding(top = 16.dp, end = 24.dp)
                        .padding(
                            top = TopAppBarDefaults.windowInsets.asPaddingValues()
                                .calculateTopPadding()
                        )
                        .align(Alignment.TopEnd),
                    tint = Color.White,
                )
            }
        }
    }
}

/**
 * Called from the button's lambda; it reads the state at tap time, so a room id that arrives after
 * the button is shown is still picked up.
 */
private fun onSend(
    onClick: (String) -> Unit,
    state: State<FreeCallEndedPopupState>
) {
    // A null or empty roomId drops the tap silently, so onClick never receives an empty or
    // missing id.
    state.value.roomId?.takeIf { it.isNotEmpty() }?.let { roomId -> onClick(roomId) }
}

private fun close(
    model: FreeCallEndedPopupViewModel,
    onClose: () -> Unit,
) {
    // The model's close runs before the caller's onClose, so model-side work starts while this
    // composable and its model are still in place.
    model.close()
    onClose()
}
