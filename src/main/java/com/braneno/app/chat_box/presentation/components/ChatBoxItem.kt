package com.braneno.app.chat_box.presentation.components

import android.content.Context
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.braneno.app.R
import com.braneno.app.chat_box.domain.usecases.lastMessageTime
import com.braneno.app.chat_box.presentation.view_models.ChatBoxViewModel
import com.braneno.app.core.domain.models.firestore.FirestoreUserChat
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.core.presentation.components.StreamerProfilePhotoComponent
import com.braneno.app.ui.theme.bgBlack
import com.braneno.app.ui.theme.nunitoRegularTextStyle
import com.braneno.app.ui.theme.systemGray
import com.braneno.app.ui.theme.systemGreen
import com.braneno.app.ui.theme.systemRed
import com.braneno.app.ui.theme.textWhite
import com.braneno.app.ui.theme.white
import org.koin.androidx.compose.koinViewModel

@Composable
fun ChatBoxItem(
    context: Context,
    chat: FirestoreUserChat,
    onChatClick: (
        chatId: String,
        name: String,
        image: String?,
        userId: String,
        isInviteLink: Boolean,
        pricePerMinute: Int,
    ) -> Unit,
    onDeleteChat: () -> Unit,
    model: ChatBoxViewModel = koinViewModel(),
) {
    val pricePerMinute by model.streamerPricePerMinute.collectAsState()
    LaunchedEffect(Unit) {
        model.fetchStreamer(chat.contactId)
    }
    var offsetX by remember { mutableStateOf(0f) }
    val animatedOffset by animateDpAsState(targetValue = offsetX.dp)
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                onChatClick(
                    chat.chatId,
                    chat.contactName,
                    chat.contactImage,
                    chat.contactId,
                    false,
                    pricePerMinute
                )
            }
            .pointerInput(Unit) {
                // Swipe left to reveal the delete action; snaps open past -100
                detectHorizontalDragGestures(
                    onDragEnd = {
                        if (offsetX < -100f) {
                            offsetX = -150f
                        } else {
                            offsetX = 0f
                        }
                    },
                    onHorizontalDrag = { change, dragAmount ->
                        offsetX += dragAmount
                        offsetX = offsetX.coerceIn(-150f, 0f)
                    }
                )
            },
        contentAlignment = Alignment.TopStart
    ) {
        DeleteChatBackgroundComponent(
            Modifier
                .clickable { onDeleteChat() }
                .fillMaxWidth()
                .fillMaxHeight()
                .background(systemRed)
                .padding(vertical = 12.dp)
                .align(Alignment.Center)
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .offset(x = animatedOffset)
                .background(bgBlack)
                .padding(horizontal = 16.dp, vertical = 12.dp)
                .clickable {
                    onChatClick(
                        chat.chatId,
                        chat.contactName,
                        chat.contactImage,
                        chat.contactId,
                        false,
                        pricePerMinute
                    )
                },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            StreamerProfilePhotoComponent(
                Modifier
                    .size(64.dp)
                    .clip(CircleShape),
                chat.contactId,
                chat.contactName,
                chat.contactImage
            )
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(start = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier.fillMaxHeight(),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    val s =
                        if (chat.contactId == "QJh3goEdjyee3Q0cI1fO") stringResource(R.string.customer_support) else chat.contactName
                    Text(
                        text = s,
                        modifier = Modifier.weight(1f),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style =
                            nunitoRegularTextStyle.copy(
                                color = white,
                                fontSize = getNSp(18),
                            )
                    )
                    Text(
                        text = chat.lastMessageSentAt.lastMessageTime(context),
                        style = nunitoRegularTextStyle.copy(
                            color = if (chat.isRead) textWhite else systemGreen,
                            fontSize = getNSp(13),
                        ),
                    )
                }
                Row(
                    modifier = Modifier.fillMaxHeight(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    if (chat.sendByMe) {
                        Icon(
                            imageVector = Icons.Default.Check,
                            contentDescription = "send by me",
                            modifier = Modifier.size(16.dp),
                            tint = systemGray,
                        )
                        Spacer(modifier = Modifier.width(4.dp))
                    }
                    LastMessageComponent(
                        modifier = Modifier.weight(1f),
                        chat = chat,
                    )
                    if (!chat.isRead) {
                        Box(
                            modifier = Modifier
                                .size(12.dp)
                                .clip(CircleShape)
                                .background(systemGreen)
                        )
                    }
                }

            }

        }
    }
}
