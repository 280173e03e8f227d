/*
 * Shows the viewer's side of a public live call: the streamer's video fills the screen, with the
 * gift animation, popups, top bar and countdown laid over the top, and the chat, self preview,
 * camera switch and gift/private-call bar at the bottom. Data moves one way: the screen reads
 * CallViewModel's state flow, and each user action goes back as a view-model call. Every exit
 * hands the caller's onClosed to a view-model method as a callback, and only the private-call path
 * passes true. The call is joined in an effect with a fixed key, and the keyboard inset drives the
 * padding, a programmatic scroll and whether the top bar shows.
 */
package com.braneno.app.call.presentation.public_call

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.braneno.app.call.presentation.CallViewModel
import com.braneno.app.call.presentation.components.CallBottomBar
import com.braneno.app.call.presentation.components.CallChatList
import com.braneno.app.call.presentation.components.CallGiftPreviewComponent
import com.braneno.app.call.presentation.components.CallRemotePreview
import com.braneno.app.call.presentation.components.CallSelfPreview
import com.braneno.app.call.presentation.components.CallTopBar
import com.braneno.app.call.presentation.components.CameraSwitchComponent
import com.braneno.app.call.presentation.public_call.components.CountDownComponent
import com.braneno.app.call.presentation.public_call.components.PrivateCallButton
import com.braneno.app.call.presentation.public_call.components.PublicCallInfoMessage
import com.braneno.app.core.domain.models.Gift
import com.braneno.app.core.domain.models.enums.FlagPopupType
import com.braneno.app.core.presentation.FirebaseAnalyticsClient
import com.braneno.app.core.presentation.states.TrackScreenView
import com.braneno.app.core.presentation.utils.lang
import com.braneno.app.discovery.presentation.components.FlagBottomPopup
import com.braneno.app.discovery.presentation.components.ReportBlockSuccessPopUp
import com.braneno.app.ui.theme.transparent40
import com.braneno.app.ui.theme.transparent60
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

/**
 * connectingToPrivateCall is watched by an effect that closes this call when it turns true.
 * onSendPrivateCallRequest gets the streamer fields from the private call button. viewModel and
 * client default to Koin lookups, so callers can pass their own.
 */
@Composable
fun PublicCallScreen(
    userId: String,
    localUid: Int,
    userName: String?,
    streamerId: String,
    streamerName: String,
    streamerImage: String,
    pricePerMinute: Int,
    roomId: String,
    roomToken: String,
    giftList: List<Gift>,
    connectingToPrivateCall: Boolean,
    onSendPrivateCallRequest: (
        broadcasterId: String,
        broadcasterName: String,
        broadcasterImage: String,
        broadcasterChannel: String,
        pricePerMinute: Int) -> Unit,
    onShowStore: () -> Unit,
    onClosed: (fromPrivateCall: Boolean) -> Unit,
    onBlocked: () -> Unit,
    onFollowStreamerClick: (streamerId: String) -> Unit,
    viewModel: CallViewModel = koinViewModel(),
    client: FirebaseAnalyticsClient = koinInject()
) {
    val context = LocalContext.current
    val language = lang
    // The outer box is sized to the configuration's screen size in dp instead of filling its
    // parent, so it stays the same size whatever space the parent gives it.
    val screenHeight = LocalConfiguration.current.screenHeightDp.dp
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
    // getBottom with the current density gives the IME inset in pixels, and it is 0 while the
    // keyboard is hidden.
    val keyboardHeight = WindowInsets.ime.getBottom(LocalDensity.current)
    // True whenever the IME inset is above zero. It hides the top bar so the bottom controls have
    // room while typing.
    val isKeyboardOpen by rememberUpdatedState(WindowInsets.ime.getBottom(LocalDensity.current) > 0)
    val scrollState = rememberScrollState()
    val coroutineScope = rememberCoroutineScope()
    // Each new state emitted by the view model causes a recomposition that reads the new fields.
    val state by viewModel.state.collectAsState()

    // Logs entering and leaving this screen under a fixed name, tagged with the streamer id so
    // views can be grouped per streamer.
    TrackScreenView(
        name = "PublicCallScreen",
        onScreenEnter = client::logScreenEnter,
        onScreenExit = client::logScreenExit,
        extras = mapOf(
            "streamer_id" to streamerId
        )
    )
    // Runs again on every change of the inset and scrolls by the whole current height in pixels.
    // For example, a 900 px keyboard gives scrollBy(900f), while closing it gives 0 and
    // scrollBy(0f), which does not move. ScrollState keeps the result within 0 and its maximum.
    LaunchedEffect(keyboardHeight) {
        coroutineScope.launch {
            scrollState.scrollBy(keyboardHeight.toFloat())
        }
    }

    // Nothing happens while the flag is false. When it turns true, the public call is closed
    // through onClose and the caller hears fromPrivateCall = true, so it can tell this exit from
    // the ordinary closes below.
    LaunchedEffect(connectingToPrivateCall) {
        if(connectingToPrivateCall) {
            viewModel.onClose {
                onClosed(true)
            }
        }
    }

    // The Unit key runs the join only when this screen enters composition, not on later
    // recompositions. The trailing positional lambda is the close callback, and it reports an
    // ordinary close (false).
    LaunchedEffect(Unit) {
        viewModel.joinCall(
            context = context,
            userId = userId,
            streamerId = streamerId,
            streamerName = streamerName,
            streamerImage = streamerImage,
            roomId = roomId,
            roomToken = roomToken,
            language = language,
            {
                onClosed(false)
            }
        )
    }

    val focusManager = LocalFocusManager.current
    // The remembered interaction source and the null indication let a tap anywhere on the screen
    // clear focus, which dismisses the keyboard, without drawing a ripple.
    val interactionSource = remember { MutableInteractionSource() }
    Box(
        modifier = Modifier
            .height(screenHeight)
            .width(screenWidth)
            .clickable(interactionSource, null) {
                focusManager.clearFocus()
            },
        contentAlignment = Alignment.TopStart
    ) {
        // The keyboard height is passed as topOffset so the remote video can shift with the inset.
        // The setupVideo lambda forwards its own streamerId parameter, which shadows the screen's
        // argument, and ignores the third one.
        CallRemotePreview(
            streamerId = streamerId,
            streamerName = streamerName,
            photoUrl = streamerImage,
            videoId = state.streamerAgoraId,
            topOffset = keyboardHeight,
            setupVideo = { renderView, streamerId, _ ->
                viewModel.setupRemoteVideo(renderView, streamerId)
            }
        )

        // The gift comes from view-model state, and onHide reports back when the preview is done
        // so the state can change.
        CallGiftPreviewComponent(
            gift = state.gift,
            onHide = viewModel::onGiftHide
        )

        // SpaceBetween pushes the top block to the top and the bottom block to the bottom.
        // imePadding shrinks the area by the keyboard height, which is why the content is also
        // scrolled above.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .imePadding()
                // Only scrolled programmatically to follow the keyboard
                .verticalScroll(scrollState, enabled = false),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Each action first hides the flag popup through toggleFlagPopup and then, for block
            // or report, sends the request for this streamer.
            if(state.isFlagPopupVisible) {
                FlagBottomPopup(
                    onDismiss = viewModel::toggleFlagPopup,
                    onBlockClick = {
                        viewModel.toggleFlagPopup()
                        viewModel.blockStreamer(streamerId)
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

            // A non-null flagPopupType shows the confirmation popup. On close it hides the popup,
            // calls onBlocked only for the Block type, and then closes the call as an ordinary
            // exit, so a report also ends the call.
            state.flagPopupType?.let {
                ReportBlockSuccessPopUp (
                    onClose = {
                        viewModel.toggleSuccessPopup()

                        if(it == FlagPopupType.Block) {
                            onBlocked()
                        }

                        viewModel.onCloseClick {
                            onClosed(false)
                        }
                    },
                    message = stringResource(it.getMessage())
                )
            }

            // The top block fades from semi-transparent to clear going down, so the top bar stays
            // readable over the video. Its children are aligned to the end edge.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        Brush.verticalGradient(
                            listOf(
                                transparent40,
                                Color.Transparent
                            )
                        )
                    )
                    .padding(bottom = 32.dp)
                    .padding(horizontal = 8.dp),
                horizontalAlignment = Alignment.End
            ) {
                // The top bar is left out of composition while the keyboard is open.
                // isFollowEnabled turns off while a follow request is loading, which blocks
                // repeated taps.
                if(!isKeyboardOpen) {
                    CallTopBar(
                        streamerId = streamerId,
                        streamerName = streamerName,
                        streamerAvatar = streamerImage,
                        isMuted = state.isMuted,
                        isFollowing = state.isFollowing,
                        isFollowEnabled  = !state.isFollowRequestLoading,
                        onCloseClick = {
                            viewModel.onCloseClick {
                                onClosed(false)
                            }
                        },
                        onFollowClick = {
                            viewModel.onFollowClick(streamerId) {
                                // The caller's follow callback is handed to the view model instead
                                // of being called directly, so it runs only if onFollowClick
                                // invokes it.
                                onFollowStreamerClick(streamerId)
                            }
                        },
                        onVolumeClick = viewModel::onVolumeClick,
                        onFlagClick = {
                            viewModel.toggleFlagPopup(isVisible = true)
                        }
                    )
                }

                // minutes is fixed at 25. When the component calls onCharge, the call closes
                // through onCloseClick as an ordinary exit.
                CountDownComponent(
                    minutes = 25,
                    onCountDownFinished = { _ ->

                    },
                    onCharge = {
                        viewModel.onCloseClick {
                            onClosed(false)
                        }
                    }
                )
            }

            // The bottom block darkens toward the bottom edge. It holds the camera switch, the
            // chat and self-preview row, and the bottom bar, whose private call button hands the
            // streamer fields and roomId to onSendPrivateCallRequest.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        Brush.verticalGradient(
                            listOf(
                                Color.Transparent,
                                transparent60
                            )
                        )
                    )
                    .padding(top = 32.dp)
                    .padding(8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The parent column aligns its children to the start, so this box uses align(End)
                // to put the camera switch on the right on its own.
                Box(
                    modifier = Modifier
                        .align(Alignment.End)
                ) {
                    CameraSwitchComponent(
                        type = state.cameraType,
                        onClick = viewModel::onCameraSwitchClick
                    )
                }

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Bottom
                ) {
                    // The chat and the self preview split the row width 0.6 to 0.3, around a 12 dp
                    // spacer. The info message is shown while there are fewer than five messages:
                    // four messages still show it, and the fifth hides it.
                    CallChatList(
                        modifier = Modifier
                            .weight(0.6f),
                        newsList = state.messageList,
                        content = {
                            if(state.messageList.size < 5) {
                                PublicCallInfoMessage()
                            }
                        }
                    )

                    Spacer(modifier = Modifier.width(12.dp))

                    // setupSelfVideo receives the render view for the local stream, identified by
                    // state.userAgoraId. Balance taps open the store, as the bottom bar's balance
                    // does.
                    CallSelfPreview(
                        modifier = Modifier
                            .weight(0.3f),
                        balance = localUid,
                        onBalanceClick = onShowStore,
                        streamId = state.userAgoraId,
                        setupVideo = viewModel::setupSelfVideo
                    )
                }

                // roomId is the channel id, not the streamer's user id. The private call request
                // below also passes roomId as the broadcaster channel.
                CallBottomBar(
                    userName = userName,
                    userBalance = localUid,
                    roomId = roomId,
                    giftList = giftList,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 12.dp),
                    onBlur = {
                        focusManager.clearFocus()
                    },
                    onGiftSent = viewModel::onGiftSent,
                    onBalanceClick = onShowStore,
                    content = {
                        PrivateCallButton(
                            modifier = Modifier.weight(1f),
                            streamerId = streamerId,
                            streamerName = streamerName,
                            profilePhotoUrl = streamerImage,
                            pricePerMinute = pricePerMinute,
                            onClick = {
                                onSendPrivateCallRequest(
                                    streamerId,
                                    streamerName,
                                    streamerImage,
                                    roomId,
                                    pricePerMinute
                                )
                            }
                        )
                    }
                )
            }
        }
    }
}
