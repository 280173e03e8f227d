/*
 * Shows a bottom-sheet popup over a blurred streamer photo, from which the user can start a
 * private video call, cancel a pending request or open a chat with the streamer. CallingPopup only
 * reads CallingPopupState and picks which texts and buttons to show from its status and flags.
 * Every user action goes out through the sendPrivateCallRequest, cancelRequest and onSendMessage
 * callbacks, so any change to the state has to come back from the caller. Once status becomes
 * Closing, the sheet animates itself hidden. The send-message path runs through the private
 * sendMessage helper, which creates a chat through ChatViewModel and flips the local
 * sendingMessage flag that drives that button's spinner.
 */
package com.braneno.app.calling_popup.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CallEnd
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.ModalBottomSheetProperties
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.braneno.app.R
import com.braneno.app.calling_popup.domain.CallingPopupState
import com.braneno.app.calling_popup.domain.enums.CallingPopupRequestStatus
import com.braneno.app.chat.presentation.view_models.ChatViewModel
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.core.presentation.anim.defaultClickable
import com.braneno.app.core.presentation.components.AutoResizedText
import com.braneno.app.core.presentation.components.SendMessageButton
import com.braneno.app.core.presentation.components.StartVideoCallButton
import com.braneno.app.core.presentation.components.StreamerProfilePhotoComponent
import com.braneno.app.ui.theme.nunitoBlackTextStyle
import com.braneno.app.ui.theme.nunitoItalicTextStyle
import com.braneno.app.ui.theme.systemRed
import com.braneno.app.ui.theme.transparent70
import com.braneno.app.ui.theme.transparent90
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.compose.viewmodel.koinViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CallingPopup(
    state: CallingPopupState,
    sendPrivateCallRequest: () -> Unit,
    cancelRequest: () -> Unit,
    onSendMessage: (chatId: String, streamerId: String, streamerName: String, streamerImage: String?) -> Unit,
    chatViewModel: ChatViewModel = koinViewModel()
) {
    // Tied to this composition and cancelled when the popup leaves it, so a chat creation still
    // running in sendMessage stops along with it. It also runs the close icon's hide animation.
    val coroutineScope = rememberCoroutineScope()
    // Not saved across a configuration change, because the coroutine that resets the send
    // button's loading state does not survive one either.
    val sendingMessage = remember{ mutableStateOf(false) }
    // Skipping the partially expanded state leaves the sheet only fully shown or hidden, never
    // half open.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Keyed on status, so the effect restarts only when status changes; a status that stays
    // Closing triggers hide() once, not on every recomposition.
    LaunchedEffect(state.status) {
        if(state.status == CallingPopupRequestStatus.Closing)
        {
            sheetState.hide()
        }
    }

    // A scrim tap or swipe-down maps to cancelRequest, while the back button is kept from
    // dismissing by the properties below. The transparent container and null drag handle leave
    // only the inner rounded card visible.
    ModalBottomSheet(
        onDismissRequest = {
            cancelRequest()
        },
        sheetState = sheetState,
        containerColor = Color.Transparent,
        scrimColor = transparent90,
        dragHandle = null,
        properties = ModalBottomSheetProperties(shouldDismissOnBackPress = false)
    ) {
        // Fills the sheet and anchors the card at the bottom, so the card's height fraction is
        // measured against the whole sheet height.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Transparent),
            contentAlignment = Alignment.BottomCenter
        ) {
            // The card takes 65% of the height when a streamer is selected or status is
            // ShowSendMessage, and 45% otherwise. For example, ShowSendMessage with
            // isStreamerSelected false gives 0.65. The pointerInput is keyed on Unit, so the empty
            // drag detector is installed once and not restarted on recomposition.
            Box(
                modifier = Modifier
                    .fillMaxHeight(fraction = if(state.isStreamerSelected || state.status == CallingPopupRequestStatus.ShowSendMessage) 0.65f else 0.45f)
                    .clip(RoundedCornerShape(topStart = 25.dp, topEnd = 25.dp))
                    // Swallow drag gestures on the popup content
                    .pointerInput(Unit) { detectDragGestures { _, _ -> } },
                contentAlignment = Alignment.TopStart
            ) {
                // Background layer: the same photo blurred by 12dp and filling the card. The
                // Column drawn after it, with its transparent70 fill, sits on top and darkens it.
                StreamerProfilePhotoComponent(
                    modifier = Modifier
                        .fillMaxSize()
                        .blur(12.dp),
                    name = state.streamerInfo?.streamerId,
                    contentDescription = state.streamerInfo?.streamerName,
                    imageUrl = state.streamerInfo?.streamerImage
                )
                // SpaceEvenly spreads out whichever children are present, so the gaps change as
                // sections appear or disappear for each state.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(transparent70),
                    verticalArrangement = Arrangement.SpaceEvenly,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The title is a fixed string when a streamer is selected; otherwise it is the
                    // streamer's name, or empty if streamerInfo is null. That name is auto-resized
                    // to fit one line inside 40dp side padding.
                    if (state.isStreamerSelected) {
                        Text(
                            text = stringResource(R.string.calling_popup_streamer_title),
                            style = nunitoBlackTextStyle.copy(
                                color = Color.White,
                                fontSize = 30.getNSp()
                            ),
                            textAlign = TextAlign.Center
                        )
                    }
                    else
                    {
                        AutoResizedText(
                            text = state.streamerInfo?.streamerName ?: "",
                            maxLines = 1,
                            style = nunitoBlackTextStyle.copy(
                                color = Color.White,
                                fontSize = 30.getNSp()
                            ),
                            textAlign = TextAlign.Center,
                            modifier = Modifier
                                .padding(start = 40.dp, end = 40.dp, top = 10.dp)
                        )
                    }

                    // The calling text appears only while loading outside the selected mode. In
                    // the selected mode, loading is shown by the video-call button's spinner
                    // instead.
                    if (!state.isStreamerSelected && state.isRequestLoading) {
                        Text(
                            text = stringResource(R.string.calling_popup_calling_message),
                            style = nunitoItalicTextStyle.copy(
                                color = Color.White,
                                fontSize = 20.getNSp()
                            ),
                            textAlign = TextAlign.Center
                        )
                    }

                    // Checked independently of the other flags, so this message can appear
                    // alongside the title and the buttons of any state.
                    if(state.isNotAccepted)
                    {
                        Text(
                            text = stringResource(R.string.calling_popup_not_accepted_message),
                            style = nunitoItalicTextStyle.copy(
                                color = Color.White,
                                fontSize = 20.getNSp()
                            ),
                            textAlign = TextAlign.Center
                        )
                    }

                    // Frames the portrait thumbnail with a clipped white-tinted shadow, and the
                    // inner box adds a 4dp white border with the same 16dp corners.
                    Box(
                        modifier = Modifier
                            .shadow(
                                elevation = 12.dp,
                                shape = RoundedCornerShape(16.dp),
                                clip = true,
                                spotColor = Color.White
                            ),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Box(
                            modifier = Modifier
                                .border(
                                    width = 4.dp,
                                    color = Color.White,
                                    shape = RoundedCornerShape(16.dp)
                                )
                                .clip(
                                    RoundedCornerShape(16.dp)
                                )
                        ) {
                            // Takes 40% of the column width at a 9:16 portrait ratio. In a
                            // 360dp-wide column it is 144dp wide and 256dp tall.
                            StreamerProfilePhotoComponent(
                                modifier = Modifier
                                    .fillMaxWidth(0.4f)
                                    .aspectRatio(9f / 16f),
                                name = state.streamerInfo?.streamerId,
                                contentDescription = state.streamerInfo?.streamerName,
                                imageUrl = state.streamerInfo?.streamerImage
                            )
                            // The end-call button overlays the thumbnail only while a request is
                            // loading. It calls cancelRequest directly and, unlike the close icon,
                            // does not hide the sheet itself.
                            if (state.isRequestLoading) {
                                Icon(
                                    modifier = Modifier
                                        .defaultClickable {
                                            // Hiding is left to the caller, for example through a
                                            // later Closing status.
                                            cancelRequest()
                                        }
                                        .padding(bottom = 16.dp)
                                        .clip(CircleShape)
                                        .background(systemRed)
                                        .padding(4.dp)
                                        .align(Alignment.BottomCenter),
                                    imageVector = Icons.Default.CallEnd,
                                    contentDescription = "call end",
                                    tint = Color.White
                                )
                            }
                        }
                    }

                    // The selected mode adds the online message and the start-call button, whose
                    // click sends the private call request.
                    if (state.isStreamerSelected) {
                        Text(
                            text = stringResource(R.string.calling_popup_streamer_online_message),
                            modifier = Modifier.padding(horizontal = 12.dp),
                            style = nunitoBlackTextStyle.copy(
                                color = Color.White,
                                fontSize = 24.getNSp()
                            ),
                            textAlign = TextAlign.Center
                        )
                        // Loading for every status except exactly StreamerSelected.
                        StartVideoCallButton(
                            onClick = {
                                sendPrivateCallRequest()
                            },
                            isLoading = state.status != CallingPopupRequestStatus.StreamerSelected
                        )
                    }

                    // Shown only for exactly ShowSendMessage. Its spinner follows the local
                    // sendingMessage flag rather than any field of the state.
                    if(state.status == CallingPopupRequestStatus.ShowSendMessage)
                    {
                        SendMessageButton(
                            onClick = {
                                sendMessage(
                                    state = state,
                                    scope = coroutineScope,
                                    sendingMessage = sendingMessage,
                                    model = chatViewModel,
                                    cancelRequest = cancelRequest,
                                    onSendMessage = onSendMessage
                                )
                            },
                            isLoading = sendingMessage.value
                        )
                    }
                }
                // The close icon is drawn last, so it stays on top of the card's content in the
                // top-right corner.
                Icon(
                    modifier = Modifier
                        .defaultClickable {
                            // launch returns at once, so cancelRequest runs while the hide
                            // animation is still playing rather than after it ends.
                            coroutineScope.launch {
                                sheetState.hide()
                            }
                            cancelRequest()
                        }
                        .padding(16.dp)
                        .align(Alignment.TopEnd),
                    imageVector = Icons.Default.Close,
                    contentDescription = "close",
                    tint = Color.White
                )
            }
        }
    }
}

/**
 * Creates a chat with the current streamer and hands its details to onSendMessage. When
 * streamerInfo is null it does nothing at all, and the loading flag stays false.
 */
private fun sendMessage(
    state: CallingPopupState,
    scope: CoroutineScope,
    sendingMessage: MutableState<Boolean>,
    model: ChatViewModel,
    cancelRequest: () -> Unit,
    onSendMessage: (chatId: String, streamerId: String, streamerName: String, streamerImage: String?) -> Unit
)
{
    // The streamer info is captured once here, so the values passed on are those present at click
    // time even if the state changes while the chat is being created.
    state.streamerInfo?.let { streamerInfo ->
        sendingMessage.value = true
        // Runs in the popup's composition scope, so the work is tied to the popup being on screen.
        scope.launch {
            // createNewChat suspends and returns a nullable chat id. A null id means the popup is
            // cancelled but nothing opens.
            val chatId = model.createNewChat(receiverId = streamerInfo.streamerId)
            // Called whether or not a chat id came back, and always before onSendMessage, so the
            // request is cancelled before any navigation.
            cancelRequest()
            if (chatId != null) {
                onSendMessage(
                    chatId,
                    streamerInfo.streamerId,
                    streamerInfo.streamerName,
                    streamerInfo.streamerImage
                )
            }
            // Clears the spinner only after both callbacks have run, in both the null and non-null
            // cases.
            sendingMessage.value = false
        }
    }
}
