package com.braneno.app.streamer_profile.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.braneno.app.chat.presentation.view_models.ChatViewModel
import com.braneno.app.core.domain.models.enums.FlagPopupType
import com.braneno.app.streamer_profile.data.remote.response.StreamerPhoto
import com.braneno.app.streamer_profile.presentation.view_models.StreamerProfileViewModel
import kotlinx.coroutines.launch

@Composable
fun StreamerProfileContent(
    streamerId: String,
    model: StreamerProfileViewModel,
    chatViewModel: ChatViewModel,
    onFollowClick: (String) -> Unit,
    onUnfollowClick: (String) -> Unit,
    onBlocked: () -> Unit,
    onMessagesClick: (String, String, String, String, Boolean, Int) -> Unit,
    onPrivateCallRequest: (String, String, String?, String, Int) -> Unit
) {
    val state by model.state.collectAsState()
    var sendingMessage by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    // Two photos, then one video, until both lists run out
    fun mergeMediaAlternating(photos: List<StreamerPhoto>, videos: List<StreamerPhoto>): List<StreamerPhoto> {
        val result = ArrayList<StreamerPhoto>()
        val photoIterator = photos.iterator()
        val videoIterator = videos.iterator()
        while (photoIterator.hasNext() || videoIterator.hasNext()) {
            repeat(2) {
                if (photoIterator.hasNext()) {
                    result.add(photoIterator.next())
                }
            }
            if (videoIterator.hasNext()) {
                result.add(videoIterator.next())
            }
        }
        return result
    }

    // The flag is cleared even when no chat id comes back; navigation happens only with a non-null
    // id.
    fun sendMessage(streamerName: String, imagePath: String, pricePerMinute: Int) {
        sendingMessage = true
        scope.launch {
            val chatId = chatViewModel.createNewChat(streamerId)
            if (chatId != null) {
                onMessagesClick(chatId, streamerName, imagePath, streamerId, false, pricePerMinute)
            }
            sendingMessage = false
        }
    }

    fun sendPrivateCallRequest(pricePerMinute: Int) {
        val streamer = state.streamer
        // Does nothing unless the streamer, its id and its name are all present; a missing roomId
        // is passed as an empty string.
        if (streamer != null && streamer.id != null && streamer.name != null) {
            onPrivateCallRequest(
                streamer.id,
                streamer.name,
                streamer.image,
                streamer.roomId ?: "",
                pricePerMinute
            )
        }
    }

    fun onCloseSuccessPopup(type: FlagPopupType) {
        model.toggleSuccessPopup()
        // The popup is hidden before onBlocked runs.
        if (type == FlagPopupType.Block) {
            onBlocked()
        }
    }

    // Rebuilt only when the streamer object changes, not on every state update.
    val combinedMedia = remember(state.streamer) {
        mergeMediaAlternating(state.streamer?.photos.orEmpty(), state.streamer?.videos.orEmpty())
    }

    Box(modifier = Modifier.fillMaxSize()) {
        StreamerProfileDetails(
            state = state,
            media = combinedMedia,
            sendingMessage = sendingMessage,
            onFollowClick = {
                model.onFollowClick(streamerId) {
                    // The delegated state is read when the model calls back, not at click time, so
                    // the branch sees whatever isFollowing holds by then.
                    if (state.isFollowing) {
                        onUnfollowClick(streamerId)
                    } else {
                        onFollowClick(streamerId)
                    }
                }
            },
            onMessageClick = { name, image, price -> sendMessage(name, image, price) },
            onPrivateCallClick = { price -> sendPrivateCallRequest(price) }
        )

        // Handle Flag Popup (if visible)
        if (state.isFlagPopupVisible) {
            FlagPopup(
                popupType = state.flagPopupType,
                onClose = { model.toggleFlagPopup() },
                onBlock = {
                    model.toggleFlagPopup()
                    if (state.isBlocked) {
                        // Unblocking hands onBlocked to the model. Blocking does not; onBlocked
                        // then runs when the Block success popup is closed.
                        model.unblockStreamer(streamerId, onBlocked)
                    } else {
                        model.blockStreamer(streamerId)
                    }
                },
                is_streamer_blocked = state.isBlocked,
                onReport = {
                    model.toggleFlagPopup()
                    model.reportStreamer(streamerId)
                }
            )
        }

        // Handle Success Popup (if visible)
        if (state.isSuccessPopupVisible) {
            // No success popup is shown while flagPopupType is null, even if it is marked visible.
            state.flagPopupType?.let { type ->
                PopupSuccess(
                    popupType = type,
                    onClose = { onCloseSuccessPopup(type) }
                )
            }
        }
    }
}

@Composable
fun VideoPlayer(videoUrl: String, onClose: () -> Unit) {
    val context = LocalContext.current
    // Built once for this call site; a later videoUrl is not loaded into this player.
    val exoPlayer = remember {
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(videoUrl))
            prepare()
            playWhenReady = true
        }
    }

    // A tap anywhere on the player also closes it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .clickable { onClose() }
    ) {
        AndroidView(
            factory =  { PlayerView(context).apply { player = exoPlayer } },
            modifier = Modifier
                .fillMaxSize()
        )

        // Close button
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "Close Video",
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(16.dp)
                .clickable { onClose() },
            tint = Color.White
        )
    }

    // The player is released only when this leaves composition.
    DisposableEffect(Unit) {
        onDispose { exoPlayer.release() }
    }
}
