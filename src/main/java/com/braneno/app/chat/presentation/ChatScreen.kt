/*
 * Renders one chat conversation with a streamer. ChatScreen reads ChatState from ChatViewModel and
 * shows header and message items in a scrolling column, with an input area below it. Keyed
 * LaunchedEffects drive the side effects: loading runs once, the list is pinned to the bottom as
 * items arrive, send outcomes are routed to navigation callbacks, and a balance-dependent check
 * decides whether a watch-ad button replaces the input area. MessageItem picks a sent or received
 * component from the message type and from whether the sender matches the current uid. Paid-media
 * purchases go back up to the view model, which fetches the messages again.
 */
package com.braneno.app.chat.presentation

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import com.braneno.app.chat.domain.models.ChatItem
import com.braneno.app.chat.domain.models.ChatState
import com.braneno.app.chat.presentation.components.ChatInputComponent
import com.braneno.app.chat.presentation.components.ChatWatchAdButton
import com.braneno.app.chat.presentation.components.ReceivedGiftMessageItem
import com.braneno.app.chat.presentation.components.ReceivedImageMessageItem
import com.braneno.app.chat.presentation.components.ReceivedPaidMediaImageMessageItem
import com.braneno.app.chat.presentation.components.ReceivedTextMessageItem
import com.braneno.app.chat.presentation.components.ReceivedVideoMessageItem
import com.braneno.app.chat.presentation.components.SentGiftMessageItem
import com.braneno.app.chat.presentation.components.SentImageMessageItem
import com.braneno.app.chat.presentation.components.SentTextMessageItem
import com.braneno.app.chat.presentation.components.SentVideoMessageItem
import com.braneno.app.chat.presentation.view_models.ChatViewModel
import com.braneno.app.core.domain.models.Gift
import com.braneno.app.core.domain.models.enums.ChatMessageType
import com.braneno.app.core.domain.models.enums.SendMessageState
import com.braneno.app.core.domain.models.firestore.FirestoreChatMessage
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.core.domain.utils.isOnline
import com.braneno.app.core.presentation.FirebaseAnalyticsClient
import com.braneno.app.core.presentation.components.AutoResizedText
import com.braneno.app.core.presentation.components.ReviewInfoComponent
import com.braneno.app.core.presentation.components.top_bars.TopBarChat
import com.braneno.app.core.presentation.popups.NoInternetConnectionPopup
import com.braneno.app.core.presentation.states.TrackScreenView
import com.braneno.app.ui.theme.background300
import com.braneno.app.ui.theme.background500
import com.braneno.app.ui.theme.nunitoBoldTextStyle
import com.braneno.app.ui.theme.nunitoSemiBoldTextStyle
import com.braneno.app.ui.theme.purple
import com.braneno.app.ui.theme.videoChatButtonEndColor
import com.braneno.app.ui.theme.videoChatButtonStartColor
import com.braneno.app.ui.theme.white
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

/**
 * The callbacks hand navigation and store decisions to the caller. viewModel and analyticsClient
 * default to Koin-provided instances, and callers may pass their own.
 */
@Composable
fun ChatScreen(
    userBalance: Int,
    userCountry: String?,
    userIsPurchaser: Boolean,
    chatId: String?,
    streamerId: String?,
    pricePerMinute: Int,
    streamerProfileImage: String?,
    senderName: String?,
    isBlocked: Boolean,
    giftList: List<Gift>,
    onBackClick: () -> Unit,
    onOpenStore: () -> Unit,
    onShowNonPurchaserWarningForMessage: () -> Unit,
    onStreamerProfileClick: (streamerId: String) -> Unit,
    onSendPrivateCallRequest: (streamerId: String, streamerName: String, streamerImage: String, roomId: String, pricePerMinute: Int) -> Unit,
    onNotEnoughBalanceForPurchasePaidMedia: () -> Unit,
    onWatchAdClick: suspend () -> Unit,
    viewModel: ChatViewModel = koinViewModel(),
    analyticsClient: FirebaseAnalyticsClient = koinInject()
) {
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    val scrollState = rememberScrollState()
    // rememberSaveable keeps this flag across configuration changes. After a rotation the list
    // therefore animates to new messages instead of jumping again.
    var isFirstScroll by rememberSaveable { mutableStateOf(true) }
    var isShowingReviewInfo by rememberSaveable { mutableStateOf(false) }
    // Uses plain remember, unlike the two flags around it, so an open popup is dropped when the
    // activity is recreated.
    var isNoInternetConnectionPopupVisible by remember { mutableStateOf(false) }
    val uid = viewModel.uid
    val state by viewModel.state.collectAsState()
    val remainingTimeForWatchAd by viewModel.remainingTimeForWatchAd.collectAsState()
    val streamerRoomId = state.streamer?.room_id
    // True only when streamerId equals this fixed id. It makes outgoing messages unpaid in
    // ChatInputComponent, lets gifts skip the purchaser check, and is passed to the top bar.
    val isAdminContact = streamerId == "QJh3goEdjyee3Q0cI1fO"
    // Starts false, so the input area is shown until the effect below reports that the button
    // should be visible.
    var isWatchAdButtonVisible by rememberSaveable { mutableStateOf(false) }

    // The Unit key runs this once each time ChatScreen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.onStart()
    }

    // This reruns only when the balance, the blocked flag or the loaded streamer's id changes.
    // userCountry and the streamerId parameter are read but are not keys, so a change to only
    // those does not recompute visibility. The view event is logged only when the button is
    // visible and the streamer has loaded, and the second argument is the negation of
    // state.isEmpty.
    LaunchedEffect(userBalance, isBlocked, state.streamer?.id) {
        viewModel.isWatchAdButtonVisible(
            userBalance = userBalance,
            userCountry = userCountry,
            isBlocked = isBlocked,
            streamerId = streamerId
        ).let { isVisible ->
            if (isVisible) {
                // This lambda parameter shadows the screen's streamerId, so the log uses the id of
                // the streamer loaded into state, not the navigation argument.
                state.streamer?.id?.let { streamerId ->
                    analyticsClient.logWatchAdButtonMessageView(
                        streamerId,
                        !state.isEmpty
                    )
                }
            }
            // The flag is assigned whether it is true or false, so a balance change can hide the
            // button again and bring back the input area.
            isWatchAdButtonVisible = isVisible
        }
    }

    // A null streamerId is reported as "unknown" so the extras map always has a value.
    TrackScreenView(
        name = "ChatScreen",
        onScreenEnter = analyticsClient::logScreenEnter,
        onScreenExit = analyticsClient::logScreenExit,
        extras = mapOf("streamer_id" to (streamerId ?: "unknown"))
    )

    // The key is the connectivity read during composition, so this is not a live listener. It
    // reruns only when a recomposition sees a different value. It only ever opens the popup;
    // closing it is left to the popup's onClose.
    LaunchedEffect(context.isOnline()) {
        if (!context.isOnline()) {
            isNoInternetConnectionPopupVisible = true
        }
    }

    // Keyed on latestItemIndex. On the first run with items, the list jumps instantly to the
    // bottom and clears the flag. If the first run finds no items, nothing happens and the flag
    // stays true until items arrive. Every later index change animates to the bottom.
    LaunchedEffect(state.latestItemIndex) {
        if (!isFirstScroll) {
            scrollState.animateScrollTo(scrollState.maxValue)
        } else if (state.items.isNotEmpty()) {
            // Immediately scroll to bottom for first load
            scrollState.scrollTo(scrollState.maxValue)
            isFirstScroll = false
        }
    }

    // The NotEnoughBalance and NonPurchaser outcomes are cleared after they are handled. This
    // keeps the same result from acting twice, and a later identical result still changes the key.
    // Sent is not cleared here, and isShowingReviewInfo is only ever set to true in this file.
    LaunchedEffect(state.sendMessageState) {
        if (state.sendMessageState == SendMessageState.NotEnoughBalance) {
            onOpenStore.invoke()
            viewModel.clearSendMessageState()
        } else if (state.sendMessageState == SendMessageState.NonPurchaser) {
            onShowNonPurchaserWarningForMessage.invoke()
            viewModel.clearSendMessageState()
        } else if (state.sendMessageState == SendMessageState.Sent && viewModel.willReviewInfoBeShown(
                streamerId
            )
        ) {
            isShowingReviewInfo = true
        }
    }

    // Runs once on entry, in this order: load messages, mark them read, then load the streamer.
    // Null chatId and streamerId are passed through to the view model unchanged.
    LaunchedEffect(Unit) {
        viewModel.fetchChatMessages(chatId)
        viewModel.readAllMessages(chatId)
        viewModel.fetchStreamerFromFirebase(streamerId)
    }

    // Drawn outside the Box and driven only by the saveable review flag set by the Sent branch
    // above.
    ReviewInfoComponent(isShowingReviewInfo)

    Box(modifier = Modifier.fillMaxSize()) {
        // Display error popups
        if (isNoInternetConnectionPopupVisible) {
            NoInternetConnectionPopup(
                onClose = {
                    isNoInternetConnectionPopupVisible = false
                }
            )
        }

        // imePadding shrinks this column when the keyboard opens, so the input row stays above it.
        // The message list's weight(1f) then takes whatever height is left.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(white)
                .imePadding()
        ) {

            TopBarChat(
                senderName ?: "",
                onBackClick,
                streamerProfileImage,
                streamerId,
                onStreamerProfileClick,
                isAdminContact
            )


            // verticalScroll comes before the paddings, so the padding is part of the scrolled
            // content. Tapping anywhere in the list clears focus from the input field.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(scrollState)
                    .pointerInput(Unit) {
                        // detectTapGestures only reacts to taps, so scroll drags still reach
                        // verticalScroll.
                        detectTapGestures(
                            onTap = {
                                focusManager.clearFocus()
                            }
                        )
                    }
                    .padding(horizontal = 16.dp)
                    .padding(bottom = 12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {

                // A plain scrolling Column is used, so every item is composed on each pass. The
                // when covers the two ChatItem kinds handled here.
                state.items.forEach { chatItem ->
                    when (chatItem) {
                        is ChatItem.ChatHeaderItem -> {
                            // The header text is produced from the context, so its wording can
                            // depend on the device's locale resources.
                            DateHeader(chatItem.getHeader(context))
                        }

                        is ChatItem.ChatMessageItem -> {
                            // The purchase uses the media id the paid item passes up.
                            // On success the messages are fetched again so the list
                            // shows the purchased item.
                            MessageItem(
                                senderId = uid,
                                message = chatItem.message,
                                streamerId = streamerId,
                                streamerImage = streamerProfileImage,
                                onStreamerProfileClick = onStreamerProfileClick,
                                onPurchasePaidMedia = {
                                    viewModel.purchasePaidMedia(
                                        mediaId = it,
                                        onNotEnoughBalance = onNotEnoughBalanceForPurchasePaidMedia,
                                        onPurchaseSuccess = {
                                            viewModel.fetchChatMessages(chatId)
                                        },
                                        chatId = chatId ?: "",
                                        messageId = chatItem.message.id
                                    )
                                },
                                senderName = senderName
                            )
                        }
                    }
                }
            }
            // A blocked chat shows neither the watch-ad button nor the input area; only the
            // message list remains.
            if (!isBlocked) {
                // When visible, the watch-ad button replaces the whole input area, including the
                // streamer-online banner.
                if (isWatchAdButtonVisible) {
                    // The click handler is a suspend lambda because onWatchAdClicked suspends. The
                    // button is given viewModelScope, which lives as long as the ViewModel rather
                    // than this composition.
                    ChatWatchAdButton(
                        coroutineScope = viewModel.viewModelScope,
                        remainingTimeForWatchAd = remainingTimeForWatchAd,
                        onWatchAdClick = {
                            onWatchAdClicked(onWatchAdClick, state, analyticsClient)
                        }
                    )
                } else {
                    Column {
                        // The status comparison ignores case, so "LIVE" and "Live" both count. A
                        // missing streamer or a null status yields false.
                        val streamerIsOnline = state.streamer?.status?.lowercase() == "live"

                        // slideInVertically { it } starts the banner one full height below its
                        // place, and the exit moves it down by the same amount.
                        AnimatedVisibility(
                            visible = streamerIsOnline,
                            enter = slideInVertically { it },
                            exit = slideOutVertically { it }
                        ) {
                            // roomId comes from the loaded streamer, while the name, id and image
                            // come from the screen's parameters. Any of them that is null becomes
                            // an empty string.
                            StreamerOnlineBox(
                                senderName ?: "",
                                streamerId ?: "",
                                streamerRoomId ?: "",
                                streamerProfileImage ?: "",
                                pricePerMinute,
                                {
                                    // Invoked by the banner when a tap finds the device offline.
                                    isNoInternetConnectionPopupVisible = true
                                },
                                onSendPrivateCallRequest
                            )
                        }

                        // Only text goes straight to sendMessage here. Balance and purchaser
                        // problems for text come back through sendMessageState and are handled by
                        // the effect above. isPaidMessage is false only for the admin contact.
                        ChatInputComponent(
                            balance = userBalance,
                            isSending = state.isSendingMessage,
                            isPaidMessage = !isAdminContact,
                            focusManager = focusManager,
                            giftList = giftList,
                            onSendMessage = { message ->
                                viewModel.sendMessage(chatId, message)
                            },
                            onSendGift = { gift ->
                                if (!userIsPurchaser && !isAdminContact) {
                                    // Gifts are checked locally, unlike text. A non-purchaser gets
                                    // the warning instead of a send, unless this is the admin
                                    // contact.
                                    onShowNonPurchaserWarningForMessage()
                                } else {
                                    // A gift uses the same sendMessage path and passes only the
                                    // gift's id.
                                    viewModel.sendMessage(chatId, giftId = gift.id)
                                }
                            },
                            onBalanceClick = onOpenStore,
                            onOfflineClick = {
                                isNoInternetConnectionPopupVisible = true
                            }
                        )
                    }
                }
            }
        }
    }
}

/**
 * Logs the click with the loaded streamer's id and the negation of state.isEmpty, but only if the
 * streamer has loaded. It then invokes the caller's handler in every case, so the log comes first.
 */
private suspend fun onWatchAdClicked(
    onWatchAdClick: suspend () -> Unit,
    state: ChatState,
    analyticsClient: FirebaseAnalyticsClient
) {
    state.streamer?.id?.let { streamerId ->
        analyticsClient.logWatchAdButtonMessageClick(
            streamerId,
            !state.isEmpty
        )
    }
    onWatchAdClick()
}

/**
 * Shows a call banner with a gradient fill and rounded top corners. Connectivity is checked on
 * each tap, and the call request goes out only while online.
 */
@Composable
fun StreamerOnlineBox(
    senderName: String,
    streamerId: String,
    roomId: String,
    streamerImage: String,
    pricePerMinute: Int,
    onOfflineClick: () -> Unit,
    onSendPrivateCallRequest: (streamerId: String, streamerName: String, streamerImage: String, roomId: String, pricePerMinute: Int) -> Unit
) {
    val context = LocalContext.current
    // An end offset of positive infinity makes Compose stretch the linear gradient diagonally to
    // the full box size. The clip comes before background so the gradient follows the rounded top
    // corners.
    Box(
        modifier = Modifier
            .padding(horizontal = 28.dp)
            .height(45.dp)
            .fillMaxWidth()
            .clip(
                RoundedCornerShape(
                    topStart = 25.dp,
                    topEnd = 25.dp
                )
            )
            .background(
                brush = Brush.linearGradient(
                    colors = listOf(
                        videoChatButtonStartColor,
                        videoChatButtonEndColor
                    ),
                    start = Offset(0f, 0f),
                    end = Offset(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY)
                )
            )
            .clickable {
                // Connectivity is read at tap time, not at composition. An offline tap opens the
                // screen's popup through onOfflineClick instead of sending.
                if (context.isOnline()) {
                    onSendPrivateCallRequest(
                        streamerId,
                        senderName,
                        streamerImage,
                        roomId,
                        pricePerMinute
                    )
                } else {
                    onOfflineClick()
                }
            },
        contentAlignment = Alignment.Center
    ) {
        // The text is built from senderName, so an empty name yields " is online, call now!".
        AutoResizedText(
            text = "$senderName is online, call now!",
            style = nunitoBoldTextStyle.copy(
                color = white,
                fontSize = getNSp(20)
            ),
            modifier = Modifier.padding(8.dp)
        )
    }
}

/**
 * A centred pill showing a date label above a group of messages; the top padding separates it from
 * the previous message.
 */
@Composable
fun DateHeader(date: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        Box(
            modifier = Modifier
                .background(background300, RoundedCornerShape(10.dp))
                .padding(horizontal = 8.dp, vertical = 4.dp)
        ) {
            Text(
                text = date,
                style = nunitoSemiBoldTextStyle.copy(
                    color = background500,
                    fontSize = getNSp(14)
                ),
            )
        }
    }
}

/**
 * A 45 dp purple circle holding a 30 dp white camera icon.
 */
@Composable
fun UploadMediaIcon() {
    Box(
        modifier = Modifier
            .size(45.dp)
            .clip(CircleShape)
            .background(purple),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            imageVector = Icons.Default.PhotoCamera,
            contentDescription = "Upload media icon",
            modifier = Modifier.size(30.dp),
            tint = white
        )
    }
}


/**
 * The chat side is chosen by comparing senderId with message.sender. If both are null they are
 * equal, so the message is drawn as sent. If only one is null, it is drawn as received.
 */
@Composable
fun MessageItem(
    senderId: String?,
    message: FirestoreChatMessage,
    streamerId: String?,
    streamerImage: String?,
    onStreamerProfileClick: (streamerId: String) -> Unit,
    onPurchasePaidMedia: (mediaId: String) -> Unit,
    senderName: String?
) {
    when (message.type) {
        ChatMessageType.Text -> {
            // Handle text message
            if (senderId != message.sender) {
                // Received text shows the localized form of the message. Sent text shows the raw
                // message, or an empty string when it is null.
                ReceivedTextMessageItem(message.getLocalizedMessage(), message.getFormattedDate())
            } else {
                SentTextMessageItem(message.message ?: "", message.getFormattedDate())
            }
        }

        ChatMessageType.Image -> {
            // Handle image message
            if (senderId != message.sender) {
                // A received image with a full image is shown directly. If it has only a
                // thumbnail, it is shown as paid media that can be bought. If both are null,
                // nothing is rendered.
                if (message.image != null) {
                    ReceivedImageMessageItem(message, message.image, message.getFormattedDate())
                } else if (message.thumbnail != null) {
                    //Paid Media Image
                    ReceivedPaidMediaImageMessageItem(
                        message = message,
                        image = message.thumbnail,
                        createdAt = message.getFormattedDate(),
                        onPurchasePaidMedia = onPurchasePaidMedia
                    )
                }
            } else {
                // The sent variant receives no message data, so it draws the same content for
                // every sent image.
                SentImageMessageItem()
            }
        }

        ChatMessageType.Video -> {
            if (senderId != message.sender) {
                // For video, the image field acts as the preview for an unlocked video. If only a
                // thumbnail exists, the same paid-media component used for images is reused.
                if (message.image != null) {
                    //Video Image
                    ReceivedVideoMessageItem(
                        message,
                        message.getFormattedDate(),
                        message.image,
                        senderName,
                        streamerImage,
                        onStreamerProfileClick,
                        streamerId
                    )
                } else if (message.thumbnail != null) {
                    //Paid Media Video
                    ReceivedPaidMediaImageMessageItem(
                        message = message,
                        image = message.thumbnail,
                        createdAt = message.getFormattedDate(),
                        onPurchasePaidMedia = onPurchasePaidMedia
                    )
                }
            } else {
                // As with images, sent videos receive no message data.
                SentVideoMessageItem()
            }
        }

        ChatMessageType.Gift -> {
            // Handle gift message
            if (senderId != message.sender) {
                // A gift message with a null giftImage renders nothing on either side.
                message.giftImage?.let {
                    ReceivedGiftMessageItem(
                        giftImage = it,
                        createdAt = message.getFormattedDate()
                    )
                }
            } else {
                message.giftImage?.let {
                    SentGiftMessageItem(
                        giftImage = it,
                        createdAt = message.getFormattedDate()
                    )
                }
            }
        }
    }
}
