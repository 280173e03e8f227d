package com.braneno.app.streamer_profile.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.braneno.app.R
import com.braneno.app.chat.presentation.view_models.ChatViewModel
import com.braneno.app.ui.theme.white
import kotlinx.coroutines.launch

@Composable
fun StreamerProfileImage(
    imageUrl: String?,
    onMessagesClick: (String?, String?, String?, String?, Boolean?, Int?) -> Unit,
    streamerId: String?,
    chatViewModel: ChatViewModel,
    streamerName: String,
    index: Int,
) {
    // This scope outlives recompositions and is cancelled when the composable leaves the
    // composition, so a pending room lookup is dropped with the screen.
    val scope = rememberCoroutineScope()

    Row(
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With BottomEnd alignment, the 45dp button sits over the lower-right corner of the 110dp
        // image.
        Box(
            modifier = Modifier.size(110.dp),
            contentAlignment = Alignment.BottomEnd
        ) {
            // Without a URL, no image is drawn and the box holds only the button.
            if(imageUrl != null) {
                Box(
                    modifier = Modifier
                        .size(110.dp)
                        .clip(RoundedCornerShape(50))
                        .background(white),
                    contentAlignment = Alignment.TopStart
                ) {
                    AsyncImage(
                        model = ImageRequest.Builder(LocalContext.current)
                            .data(imageUrl)
                            .crossfade(true)
                            .build(),
                        contentDescription = "Streamer profile image background",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                }
            }

            // Declared after the image so it draws on top. Taps do nothing while streamerId is
            // null.
            Box(
                modifier = Modifier
                    .size(45.dp)
                    .clip(CircleShape)
                    .background(white)
                    .border(2.dp, white, CircleShape)
                    .clickable(
                        onClick = {
                            if(streamerId != null) {
                                // Runs the room lookup off the click handler. onMessagesClick
                                // fires only after createOrGetRoom returns, and never if the scope
                                // is cancelled first.
                                scope.launch {
                                    // Open the chat with this streamer once its room is known
                                    val roomId = chatViewModel.createOrGetRoom(streamerId)
                                    // The arguments are positional and must match the callback's
                                    // order: id, room, name, image URL, the flag, then index.
                                    onMessagesClick(
                                        streamerId,
                                        roomId,
                                        streamerName,
                                        imageUrl,
                                        true,
                                        index
                                    )
                                }
                            }
                        }
                    ),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(R.drawable.profile_send_message),
                    contentDescription = "Add profile image",
                    modifier = Modifier.size(25.dp)
                )
            }
        }
    }
}
