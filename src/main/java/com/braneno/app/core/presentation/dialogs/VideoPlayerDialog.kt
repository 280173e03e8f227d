package com.braneno.app.core.presentation.dialogs

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.core.presentation.components.StreamerProfilePhotoComponent
import com.braneno.app.ui.theme.nunitoBoldTextStyle

/**
 * Plays a chat video full screen. The sender's photo and name sit at the top; tapping them opens
 * the sender's profile when the id is known. Back, the close icon and the dismiss request all go to
 * onDismiss.
 */
@Composable
fun VideoPlayerDialog(
    videoUrl: String,
    onDismiss: () -> Unit,
    userName: String?,
    onProfileClick: (String) -> Unit,
    userImage: String?,
    userId: String?
) {
    val context = LocalContext.current
    // Built once per dialog; the player is released when the dialog leaves composition.
    val exoPlayer = remember {
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(videoUrl))
            prepare()
            playWhenReady = true
        }
    }
    DisposableEffect(Unit) {
        onDispose { exoPlayer.release() }
    }

    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black)
        ) {
            AndroidView(
                factory = { PlayerView(it).apply { player = exoPlayer } },
                modifier = Modifier.fillMaxSize()
            )

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.TopStart)
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Row(
                    modifier = Modifier
                        .weight(1f)
                        .clickable { userId?.let { onProfileClick(it) } },
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    StreamerProfilePhotoComponent(
                        Modifier
                            .size(40.dp)
                            .clip(CircleShape),
                        userId,
                        userName,
                        userImage
                    )
                    Text(
                        text = userName ?: "",
                        style = nunitoBoldTextStyle.copy(
                            color = Color.White,
                            fontSize = getNSp(18)
                        ),
                        maxLines = 1
                    )
                }
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = "Close Video",
                    modifier = Modifier
                        .size(32.dp)
                        .clickable { onDismiss() },
                    tint = Color.White
                )
            }
        }
    }
}
