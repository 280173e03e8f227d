/*
 * Shows a streamer's detail page over a blurred copy of the streamer's photo, with a top bar
 * (profile pill, flag and close buttons), a large photo card, the per-minute price and a video
 * call button. The screen renders only the view model's state and the caller's arguments. It sends
 * user actions back either to the view model (fetch, popup toggles, block, unblock, report) or to
 * the caller's callbacks (close, open profile, start call, blocked). The flag popup runs first and
 * leads to block, unblock or report; a non-null flagPopupType then shows a success popup, and
 * closing that popup may end the screen.
 */
package com.braneno.app.discovery.presentation.streamer_detail

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.Flag
import androidx.compose.material3.BottomAppBarDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.braneno.app.R
import com.braneno.app.core.domain.models.enums.FlagPopupType
import com.braneno.app.core.domain.utils.isOnline
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.core.presentation.anim.defaultClickable
import com.braneno.app.core.presentation.components.CoinComponent
import com.braneno.app.core.presentation.components.StartVideoCallButton
import com.braneno.app.core.presentation.components.StreamerProfilePhotoComponent
import com.braneno.app.core.presentation.popups.NoInternetConnectionPopup
import com.braneno.app.discovery.presentation.components.ReportBlockSuccessPopUp
import com.braneno.app.discovery.presentation.components.FlagBottomPopup
import com.braneno.app.ui.theme.nunitoBoldTextStyle
import com.braneno.app.ui.theme.nunitoRegularTextStyle
import com.braneno.app.ui.theme.transparent60
import com.braneno.app.ui.theme.transparent70
import com.braneno.app.ui.theme.white
import org.koin.androidx.compose.koinViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DiscoveryStreamerDetailScreen(
    streamerId: String,
    streamerName: String,
    streamerImage: String,
    price: Int,
    isCallEnabled: Boolean,
    isBlocked: Boolean,
    onCloseClick: () -> Unit,
    onStreamerProfileClick: (streamerId: String) -> Unit,
    onSendPrivateCallRequest: (String, String, String, String, Int) -> Unit,
    onStreamerBlocked: () -> Unit,

    viewModel: DiscoveryStreamerDetailScreenViewModel = koinViewModel()
) {
    // collectAsState keeps this as a State, not its value, so the click handlers below read the
    // latest state when they run rather than the state at composition time.
    val state = viewModel.state.collectAsState()
    val context = LocalContext.current

    // Keyed on streamerId, so the fetch runs when the screen first enters composition and again
    // only if a different id is passed in; recompositions with the same id do not fetch again.
    LaunchedEffect(key1 = streamerId) {
        viewModel.fetchStreamer(streamerId)
    }

    Box(
        modifier = Modifier.fillMaxSize(),
    ) {
        if (state.value.isNoInternetConnectionPopupVisible) {
            NoInternetConnectionPopup(
                onClose = {
                    viewModel.toggleNoInternetConnectionpopup(isVisible = false)
                }
            )
        }

        // The full-screen background is the same photo, blurred by 10dp and scaled 1.5x; the scale
        // pushes the blurred, soft edges outside the screen bounds.
        StreamerProfilePhotoComponent(
            modifier = Modifier
                .fillMaxSize()
                .blur(10.dp)
                .scale(1.5f),
            contentDescription = streamerName,
            name = streamerName,
            imageUrl = streamerImage
        )

        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(transparent70),
            contentAlignment = Alignment.Center,
        ) {
            // The bottom padding is the bottom bar's window inset plus 32dp, so the call button
            // sits above the system navigation area. SpaceBetween places the top bar at the top,
            // the price and button at the bottom, and the photo card in the space between.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(
                        bottom = BottomAppBarDefaults.windowInsets
                            .asPaddingValues()
                            .calculateBottomPadding() + 32.dp
                    ),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                TopAppBar(
                    title = {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The weights 2f and 1f split the title row so the profile pill gets
                            // two thirds of the width and the flag/close buttons get one third.
                            StreamerProfileInfoBox(
                                onStreamerProfileClick = onStreamerProfileClick,
                                id = streamerId,
                                name = streamerName,
                                image = streamerImage,
                                modifier = Modifier.weight(2f)
                            )
                            // The flag button opens the popup with an explicit isVisible = true;
                            // the popup's own handlers below call toggleFlagPopup with no
                            // argument.
                            FlagAndCloseButtons(
                                modifier = Modifier.weight(1f),
                                onCloseClick = onCloseClick,
                                onFlagClick = {
                                    viewModel.toggleFlagPopup(isVisible = true)
                                }
                            )
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = Color.Transparent
                    )
                )

                // The outer box draws a 12dp white-tinted shadow in the same 16dp rounded shape
                // that the inner box uses for its clip and border, so the glow follows the card's
                // corners.
                Box(
                    modifier = Modifier
                        .shadow(
                            elevation = 12.dp,
                            shape = RoundedCornerShape(16.dp),
                            clip = true,
                            spotColor = Color.White
                        )
                ) {
                    // The border comes before clip in the chain, so it is drawn over the edge of
                    // the clipped photo instead of being cut off by the clip.
                    Box(
                        modifier = Modifier
                            .border(
                                4.dp,
                                Color.White,
                                RoundedCornerShape(16.dp)
                            )
                            .clip(RoundedCornerShape(16.dp))
                    ) {
                        // The height is 75% of the height offered here and the width comes from
                        // the 9:16 ratio; for example, 800dp offered gives 600dp tall and 337.5dp
                        // wide.
                        StreamerProfilePhotoComponent(
                            modifier = Modifier
                                .defaultClickable(pressScaleFactor = 1f) { onStreamerProfileClick(streamerId) }
                                .fillMaxHeight(0.75f)
                                .aspectRatio(9f / 16f),
                            contentDescription = streamerName,
                            name = streamerName,
                            imageUrl = streamerImage
                        )
                    }
                }

                Column(
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(4.dp)
                    ) {
                        CoinComponent(modifier = Modifier.size(12.dp))

                        Text(
                            text = stringResource(
                                id = R.string.discovery_streamer_detail_screen_price_per_minute,
                                price
                            ),
                            style = nunitoRegularTextStyle.copy(
                                color = Color.White.copy(alpha = 0.9f),
                                fontSize = 18.getNSp()
                            )
                        )
                    }

                    // The connectivity check runs at tap time, not at composition time: online
                    // sends the call request, and offline only shows the no-internet popup. The
                    // button is enabled only when the caller passes isCallEnabled.
                    StartVideoCallButton(
                        onClick = {
                            if (context.isOnline()) {
                                sendPrivateCallRequest(
                                    state = state,
                                    onSendPrivateCallRequest = onSendPrivateCallRequest,
                                    streamerId = streamerId,
                                    streamerName = streamerName,
                                    streamerImage = streamerImage,
                                    price = price
                                )
                            } else {
                                viewModel.toggleNoInternetConnectionpopup(isVisible = true)
                            }
                        },
                        enabled = isCallEnabled
                    )
                }
            }
        }
    }

    // Every action in the popup first calls toggleFlagPopup() and only then runs its own step.
    if (state.value.isFlagPopupVisible) {
        FlagBottomPopup(
            onDismiss = {
                viewModel.toggleFlagPopup()
            },
            isBlocked = isBlocked,
            onBlockClick = {
                viewModel.toggleFlagPopup()
                if (state.value.isBlocked == true) {
                    viewModel.unblockStreamer(streamerId) { onStreamerBlocked() }
                } else {
                    viewModel.blockStreamer(streamerId)
                }
            },
            onReportClick = {
                viewModel.toggleFlagPopup()
                viewModel.reportStreamer(streamerId)
            },
            onCancelClick = {
                viewModel.toggleFlagPopup()
            }
        )
    }

    // Copying the value into a local lets Kotlin smart-cast it to non-null. It also fixes the type
    // that the onClose lambda passes on.
    val flagPopupType = state.value.flagPopupType
    if (flagPopupType != null) {
        ReportBlockSuccessPopUp(
            onClose = {
                onCloseSuccessPopup(
                    model = viewModel,
                    type = flagPopupType,
                    onStreamerBlocked = onStreamerBlocked,
                    onCloseClick = onCloseClick
                )
            },
            message = stringResource(flagPopupType.getMessage())
        )
    }
}

/**
 * Closing the success popup always calls toggleSuccessPopup. For a Block result, it then tells the
 * caller the streamer was blocked and closes the screen, in that order. For any other type, the
 * screen stays open.
 */
private fun onCloseSuccessPopup(
    model: DiscoveryStreamerDetailScreenViewModel,
    onStreamerBlocked: () -> Unit,
    onCloseClick: () -> Unit,
    type: FlagPopupType
) {
    model.toggleSuccessPopup()
    if (type == FlagPopupType.Block) {
        onStreamerBlocked()
        onCloseClick()
    }
}

@Composable
fun StreamerProfileInfoBox(
    onStreamerProfileClick: (streamerId: String) -> Unit,
    id: String,
    name: String,
    image: String,
    modifier: Modifier
) {
    // The outer Box only carries the caller's weighted modifier. The inner box sizes to its
    // content, so the pill is only as wide as the image plus name, up to that weight.
    Box(
        modifier = modifier
    ) {
        Box(
            modifier = Modifier
                .defaultClickable { onStreamerProfileClick(id) }
                .clip(RoundedCornerShape(28.dp))
                .background(transparent60),
            contentAlignment = Alignment.CenterStart
        ) {
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                StreamerProfileInfoBoxImage(id, name, image)
                StreamerProfileInfoBoxName(name)
            }
        }
    }
}

/**
 * A 28dp corner radius on a 36dp image is more than half its size, so the shape is limited to 18dp
 * corners and the photo is drawn as a circle. The id parameter is not read here.
 */
@Composable
fun StreamerProfileInfoBoxImage(id: String, name: String, image: String) {
    StreamerProfilePhotoComponent(
        modifier = Modifier
            .size(36.dp)
            .clip(RoundedCornerShape(28.dp)),
        contentDescription = name,
        name = name,
        imageUrl = image
    )
}

/**
 * A null name shows as empty text. Keeping it to one line with an ellipsis stops a long name from
 * growing the pill past its weighted share.
 */
@Composable
fun StreamerProfileInfoBoxName(name: String?) {
    Text(
        text = name ?: "",
        modifier = Modifier.padding(horizontal = 8.dp),
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = nunitoBoldTextStyle.copy(
            color = white,
            fontSize = 18.getNSp()
        )
    )
}

/**
 * Nothing is sent until the view model has loaded a streamer. The name, image and price come from
 * the screen arguments; only the room id comes from the loaded streamer, and a null room id is
 * sent as an empty string.
 */
private fun sendPrivateCallRequest(
    state: State<DiscoveryStreamerDetailScreenState>,
    onSendPrivateCallRequest: (String, String, String, String, Int) -> Unit,
    streamerId: String,
    streamerName: String,
    streamerImage: String,
    price: Int
) {
    state.value.streamer?.let {
        onSendPrivateCallRequest(streamerId, streamerName, streamerImage, it.roomId ?: "", price)
    }
}

@Composable
fun FlagAndCloseButtons(
    modifier: Modifier,
    onCloseClick: () -> Unit,
    onFlagClick: () -> Unit,
) {
    // The 16dp horizontal padding and the 16dp spacer keep the flag and close buttons apart inside
    // the one-third share of the title row.
    Row(
        modifier = modifier.padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        FlagIconButton(onFlagClick)
        Spacer(modifier = Modifier.width(16.dp))
        CloseIconButton(onCloseClick)
    }
}

@Composable
fun FlagIconButton(onFlagClick: () -> Unit) {
    // clickable is the outermost modifier, so the touch area is the whole 32dp box (the 24dp icon
    // plus 4dp padding on each side) and not only the circle.
    Box(
        modifier = Modifier
            .clickable { onFlagClick() }
            .clip(CircleShape)
            .background(Color.White)
            .padding(4.dp),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            imageVector = Icons.Outlined.Flag,
            contentDescription = "Flag Icon",
            modifier = Modifier.size(24.dp),
            tint = Color.Black,
        )
    }
}

@Composable
fun CloseIconButton(onCloseClick: () -> Unit) {
    // Built the same way as the flag button, except that it uses defaultClickable instead of
    // clickable.
    Box(
        modifier = Modifier
            .defaultClickable { onCloseClick() }
            .clip(CircleShape)
            .background(Color.White)
            .padding(4.dp),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "Close Icon",
            modifier = Modifier.size(24.dp),
            tint = Color.Black,
        )
    }
}
