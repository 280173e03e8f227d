/*
 * Renders a one-line preview of a chat's last message, choosing its content from the chat's
 * message type. Text, image and video chats show an optional photo icon, then the localized
 * message text, in heavier type while the chat is unread. Gift chats show only the gift image,
 * loaded asynchronously. The row adds 16dp of end padding after whatever modifier the caller
 * passes.
 */
package com.braneno.app.chat_box.presentation.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Photo
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage
import coil.request.ImageRequest

import com.braneno.app.core.domain.models.enums.ChatMessageType
import com.braneno.app.core.domain.models.firestore.FirestoreUserChat
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.ui.theme.nunitoBlackTextStyle
import com.braneno.app.ui.theme.nunitoRegularTextStyle
import com.braneno.app.ui.theme.systemGray

@Composable
fun LastMessageComponent(
    modifier: Modifier = Modifier,
    chat: FirestoreUserChat,
) {
    Row(
        modifier = modifier.padding(end = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Text, Image and Video share one branch, so the photo icon depends on chat.image being
        // non-null rather than on the type. A Text chat with an image also gets the icon.
        when (chat.type) {
            ChatMessageType.Text, ChatMessageType.Image, ChatMessageType.Video -> {
                if (chat.image != null) {
                    Icon(
                        imageVector = Icons.Default.Photo,
                        contentDescription = "photo",
                        modifier = Modifier
                            .padding(end = 4.dp)
                            .size(24.dp),
                        tint = systemGray,
                    )
                }
                val messageText = chat.getLocalizedMessage()
                // Read and unread chats use the same 16 size and gray colour. Only the font
                // differs, regular when read and black when unread, so weight is the sole unread
                // cue here.
                val textStyle = if (chat.isRead) {
                    nunitoRegularTextStyle.copy(
                        fontSize = getNSp(16),
                        color = systemGray,
                    )
                } else {
                    nunitoBlackTextStyle.copy(
                        fontSize = getNSp(16),
                        color = systemGray,
                    )
                }
                // Long messages are cut to one line ending in an ellipsis, so the preview never
                // wraps.
                Text(
                    text = messageText,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = textStyle,
                )
            }
            // Gift previews show no text, just a 24dp thumbnail cropped to fill the square and
            // faded in once loaded. Its padding sits on the start side, unlike the photo icon's
            // end padding.
            ChatMessageType.Gift -> {
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(chat.giftImage)
                        .crossfade(true)
                        .build(),
                    contentDescription = "gift",
                    contentScale = ContentScale.Crop,
                    modifier = Modifier
                        .padding(start = 4.dp)
                        .size(24.dp),
                )
            }
        }
    }
}
