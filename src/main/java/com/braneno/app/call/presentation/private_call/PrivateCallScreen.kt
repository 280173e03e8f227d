/*
 * Builds the private video call screen on top of CallViewModel. The screen joins the call once
 * with isPrivate set to true and reads the model's state flow, so each emission recomposes the
 * layers. The layers, bottom to top, are the streamer's video, a gift overlay and a scrolling
 * column that holds the report and block popups, the top bar, chat, the self preview and the
 * bottom bar. Most user actions go to the model. Navigation (store, close, block, follow) goes out
 * through the caller's lambdas. The keyboard inset drives both the content scroll and whether the
 * top bar is shown.
 */
package com.braneno.app.call.presentation.private_call

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.interaction.MutableInteractionSource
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
import com.braneno.app.call.presentation.components.PrivateCallRechargeWarningView
import com.braneno.app.core.domain.models.Gift
import com.braneno.app.core.domain.models.enums.FlagPopupType
import com.braneno.app.core.presentation.FirebaseAnalyticsClient
import com.braneno.app.core.presentation.states.TrackScreenView
import com.braneno.app.core.presentation.utils.getLang
import com.braneno.app.discovery.presentation.components.ReportBlockSuccessPopUp
import com.braneno.app.discovery.presentation.components.FlagBottomPopup
import com.braneno.app.ui.theme.transparent40
import com.braneno.app.ui.theme.transparent60
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

/**
 * The caller supplies coins and requiredCoins, and the screen compares them to decide on the
 * recharge warning. The model and the analytics client default to Koin injection, so tests or
 * previews can pass their own.
 */
@Composable
fun PrivateCallScreen(
    userId: String,
    coins: Int,
    userName: String?,
    streamerId: String,
    streamerName: String,
    streamerImage: String?,
    roomId: String,
    roomToken: String,
    requiredCoins: Int,
    giftList: List<Gift>,
    onShowStore: () -> Unit,
    onClosed: () -> Unit,
    onBlocked: () -> Unit,
    onFollowStreamerClick: (streamerId: String) -> Unit,
    model: CallViewModel = koinViewModel<CallViewModel>(),
    client: FirebaseAnalyticsClient = koinInject()
) {
    val context = LocalContext.current
    val lang = getLang()
    val scrollState = rememberScrollState()
    // The width and height come from the configuration in dp, and the root Box is sized to them
    // instead of filling its parent.
    val screenHeight = LocalConfiguration.current.screenHeightDp.dp
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
    // This is the keyboard's bottom inset in pixels, and it is 0 while the keyboard is hidden. It
    // keys the scroll effect and is also passed as the remote preview's top offset.
    val imeHeight = WindowInsets.ime.getBottom(LocalDensity.current)
    val coroutineScope = rememberCoroutineScope()
    // This is true whenever the keyboard inset is above zero, and it hides the top bar while the
    // user types.
    val isKeyboardVisible by rememberUpdatedState(WindowInsets.ime.getBottom(LocalDensity.current) > 0)
    val state by model.state.collectAsState()

    TrackScreenView(
        name = "PrivateCallScreen",
        onScreenEnter = client::logScreenEnter,
        onScreenExit = client::logScreenExit,
        extras = mapOf(
            "streamer_id" to streamerId
        )
    )

    // Scroll the content by the keyboard height whenever it changes.
    LaunchedEffect(imeHeight) {
        // The scroll runs in the composition-wide scope instead of the effect's own coroutine.
        // When imeHeight changes again and the effect restarts, this scroll is therefore not
        // cancelled. For example, an inset of 800 px scrolls down by 800 px, clamped to the scroll
        // range. When the keyboard hides, the inset is 0, so that run adds nothing.
        coroutineScope.launch {
            scrollState.scrollBy(imeHeight.toFloat())
        }
    }

    // Keyed on Unit, so joinCall runs once each time the screen enters composition and not on
    // every recomposition. onClosed goes to the model so that it can end the screen itself.
    LaunchedEffect(Unit) {
       model.joinCall(
           context = context,
           userId = userId,
           streamerId = streamerId,
           streamerName = streamerName,
           streamerImage = streamerImage,
           roomId = roomId,
           roomToken = roomToken,
           language = lang,
           onClosed = onClosed,
           isPrivate = true
       )
    }

    val focusManager = LocalFocusManager.current
    // The background click uses this remembered source with no indication. Tapping empty space
    // then clears focus, which dismisses the keyboard, without showing a ripple.
    val interactionSource = remember { MutableInteractionSource() }

    Box(
        modifier = Modifier
            .height(screenHeight)
            .width(screenWidth)
            .clickable(
                interactionSource = interactionSource,
                indication = null
            ) {
                focusManager.clearFocus()
            },
        contentAlignment = Alignment.TopStart
    ) {
        // The setupVideo lambda ignores its channelId argument and binds the surface to the
        // streamer's video id held in state.
        CallRemotePreview(
            streamerId = streamerId,
            streamerName = streamerName,
            photoUrl = streamerImage,
            videoId = state.streamerAgoraId,
            topOffset = imeHeight,
            setupVideo = { surfaceView, agoraId, channelId ->
                model.setupRemoteVideo(surfaceView, agoraId)
            }
        )

        // The overlay shows whatever gift is in state, and the model's onGiftHide is called when
        // it should go away.
        CallGiftPreviewComponent(
            gift = state.gift,
            onHide = model::onGiftHide
        )

        // imePadding keeps the content above the keyboard, and verticalScroll lets the
        // keyboard-driven scrollBy move it. SpaceBetween pins the top bar group to the top and the
        // chat and bottom bar group to the bottom.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .imePadding()
                .verticalScroll(scrollState),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Every popup action first calls toggleFlagPopup to dismiss the popup. Block and
            // report then send streamerId to the model.
            if (state.isFlagPopupVisible) {
                FlagBottomPopup(
                    onDismiss = {
                        model.toggleFlagPopup()
                    },
                    onBlockClick = {
                        model.toggleFlagPopup()
                        model.blockStreamer(streamerId)
                    },
                    onReportClick = {
                        model.toggleFlagPopup()
                        model.reportStreamer(streamerId)
                    },
                    onCancelClick = {
                        model.toggleFlagPopup()
                    }
                )
            }

            // A non-null flagPopupType means a report or block finished, and its message resource
            // fills the success popup.
            state.flagPopupType?.let {
                // On close, a Block result first calls onBlocked. Both result types then run the
                // model's close flow, which ends with onClosed.
                ReportBlockSuccessPopUp(
                    onClose = {
                        model.toggleSuccessPopup()
                        if (it == FlagPopupType.Block) {
                            onBlocked()
                        }
                        model.onCloseClick {
                            onClosed()
                        }
                    },
                    message = stringResource(it.getMessage())
                )
            }

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        brush = Brush.verticalGradient(
                            colors = listOf(transparent40, Color.Transparent)
                        )
                    )
                    .padding(bottom = 32.dp)
                    .padding(horizontal = 8.dp),
                horizontalAlignment = Alignment.End
            ) {
                // The bar is removed, not just hidden, while the keyboard is up, which frees
                // vertical space for the chat input.
                if (!isKeyboardVisible) {
                    // The follow button is disabled while a follow request is loading, to avoid
                    // duplicate requests.
                    CallTopBar(
                        streamerId = streamerId,
                        streamerName = streamerName,
                        streamerAvatar = streamerImage,
                        isMuted = state.isMuted,
                        isFollowing = state.isFollowing,
                        isFollowEnabled = !state.isFollowRequestLoading,
                        onCloseClick = {
                            model.onCloseClick {
                                onClosed()
                            }
                        },
                        onFollowClick = {
                            model.onFollowClick(streamerId) {
                                onFollowStreamerClick(streamerId)
                            }
                        },
                        onVolumeClick = model::onVolumeClick,
                        onFlagClick = { model.toggleFlagPopup(true) }
                    )
                }
            }

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        brush = Brush.verticalGradient(
                            colors = listOf(Color.Transparent, transparent60)
                        )
                    )
                    .padding(top = 32.dp)
                    .padding(horizontal = 8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Box(
                    modifier = Modifier
                        .align(Alignment.End)
                ) {
                    CameraSwitchComponent(
                        type = state.cameraType,
                        onClick = model::onCameraSwitchClick,
                    )
                }

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Bottom
                ) {
                    // The chat column takes 60 percent of the row width.
                    Column(
                        modifier = Modifier.fillMaxWidth(0.6f),
                        verticalArrangement = Arrangement.Bottom,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // PostMessageComponent is shown as placeholder content only while the
                        // message list is empty.
                        CallChatList(
                            modifier = Modifier,
                            newsList = state.messageList,
                            content = { if (state.messageList.isEmpty()) PostMessageComponent() }
                        )

                        // The warning appears only when the balance is strictly below the
                        // requirement. For example, 40 coins against 60 required shows it, while
                        // 60 against 60 does not.
                        if (coins < requiredCoins) {
                            PrivateCallRechargeWarningView(
                                onShowStore = onShowStore
                            )
                        }
                    }

                    Spacer(
                        modifier = Modifier.width(12.dp)
                    )

                    // This is the only weighted child in the row, so it takes whatever width is
                    // left after the 60 percent chat column and the 12 dp spacer. Its balance tap
                    // opens the store.
                    CallSelfPreview(
                        modifier = Modifier.weight(0.3f),
                        balance = coins,
                        streamId = state.userAgoraId,
                        onBalanceClick = onShowStore,
                        setupVideo = { surfaceView, agoraId ->
                            model.setupSelfVideo(surfaceView, agoraId)
                        }
                    )
                }

                // onBlur clears focus so that the keyboard closes, and sent gifts go to the
                // model's onGiftSent.
                CallBottomBar(
                    userName = userName,
                    userBalance = coins,
                    roomId = roomId,
                    giftList = giftList,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 12.dp),
                    onBlur = { focusManager.clearFocus() },
                    onGiftSent = model::onGiftSent,
                    onBalanceClick = onShowStore
                )
            }
        }
    }
}
