package com.braneno.app.core.presentation.dialogs

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.core.presentation.components.StreamerProfilePhotoComponent
import com.braneno.app.streamer_profile.presentation.VideoPlayer
import com.braneno.app.ui.theme.nunitoBoldTextStyle

/**
 * Plays a chat video full screen in the profile's VideoPlayer. The sender's photo and name sit at
 * the top; tapping them opens the sender's profile when the id is known. Back, the player's close
 * icon and the dismiss request all go to onDismiss.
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
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            VideoPlayer(videoUrl, onDismiss)

            // The sender stays clear of the player's close icon at the top end.
            Row(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(16.dp)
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
        }
    }
}
