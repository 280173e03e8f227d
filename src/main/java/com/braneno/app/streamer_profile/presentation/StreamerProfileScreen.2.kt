package com.braneno.app.streamer_profile.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import com.braneno.app.chat.presentation.view_models.ChatViewModel
import com.braneno.app.core.data.remote.dto.AdRewardDto
import com.braneno.app.core.domain.utils.findActivity
import com.braneno.app.core.domain.utils.isOnline
import com.braneno.app.core.presentation.FirebaseAnalyticsClient
import com.braneno.app.core.presentation.components.ReviewInfoComponent
import com.braneno.app.core.presentation.components.SendMessageButton
import com.braneno.app.core.presentation.components.StartVideoCallButton
import com.braneno.app.core.presentation.components.top_bars.TopBarStreamerHeader
import com.braneno.app.core.presentation.popups.NoInternetConnectionPopup
import com.braneno.app.core.presentation.states.TrackScreenView
import com.braneno.app.discovery.presentation.components.FlagBottomPopup
import com.braneno.app.discovery.presentation.components.ReportBlockSuccessPopUp
import com.braneno.app.streamer_profile.data.remote.response.StreamerPhoto
import com.braneno.app.streamer_profile.presentation.view_models.StreamerProfileViewModel
import com.braneno.app.ui.theme.background
import com.braneno.app.ui.theme.primary800
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel
import java.lang.ref.WeakReference

/**
 * The streamer profile screen: header, follow counts, media grid and bottom message and call bar.
 * On top of these sit the offline popup, the full-screen media slider and the flag popups. State
 * comes from StreamerProfileViewModel. Navigation and call requests go out through the callbacks.
 */
@Composable
fun StreamerProfileContent(
    userId: String?,
    userCountry: String?,
    streamerId: String,
    onBackClick: () -> Unit,
    onBlocked: () -> Unit,
    onFollowClick: (String) -> Unit,
    onUnfollowClick: (String) -> Unit,
    onNotEnoughBalanceForPurchasePaidMedia: () -> Unit,
    canStartCall: Boolean,
    onMessagesClick: (
        String,
        String,
        String,
        String,
        Boolean,
        Int,
    ) -> Unit,
    onSendPrivateCallRequest: (
        String,
        String,
        String,
        String,
        Int,
    ) -> Unit,
    viewModel: StreamerProfileViewModel = koinViewModel(),
    chatViewModel: ChatViewModel = koinViewModel(),
    client: FirebaseAnalyticsClient = koinInject()
) {
    val coroutineScope = rememberCoroutineScope()
    val profileState = viewModel.state.collectAsState()
    val context = LocalContext.current
    // rememberSaveable keeps the in-progress flag across configuration changes, so the message
    // button's sending state is not reset by a rotation.
    val sendingMessageState = rememberSaveable { mutableStateOf(false) }
    val paidVideoWatchedAdNumberState = viewModel.paidVideoWatchedAdNumber.collectAsState()
    val selectedImageIndexState = viewModel.selectedImageIndex.collectAsState()
    val isPopupVisibleState = viewModel.isInternetConnectionPopupVisible.collectAsState()
    val selectedImageState = viewModel.selectedImage.collectAsState()
    val streamer = profileState.value.streamer
    // Until the streamer loads, the name and photo fall back to empty strings and the price to 0.
    // Those values reach the header, the chat button and the call request.
    val streamerName = streamer?.name ?: ""
    val streamerProfilePhoto = streamer?.profilePhoto ?: ""
    val pricePerMinute = streamer?.pricePerMinute ?: 0

    ReviewInfoComponent(shouldShow = profileState.value.isShowingReviewInfo)

    // Screen enter and exit events are logged with the streamer id as a parameter.
    TrackScreenView(
        screenName = ANALYTICS_SCREEN_KEY,
        onEnter = client::logScreenEnter,
        onExit = client::logScreenExit,
        params = mapOf(
            ANALYTICS_STREAMER_ID_KEY to streamerId,
        )
    )

    // Rebuilt on every recomposition from the current streamer. Before the streamer loads, both
    // lists fall back to empty and the result is empty.
    val streamerMedias = mergeMediaAlternating(
        streamer?.photoList ?: emptyList(),
        streamer?.videoList ?: emptyList()
    )

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(color = background)
                .blur(radius = if (selectedImageState.value == null) 0.dp else blurRadius),
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.TopCenter),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                val isFollowing = profileState.value.isFollowing
                val isBlocked = profileState.value.isBlocked
                val isFollowRequestLoading = profileState.value.isFollowRequestLoading
                val isLoading = profileState.value.isLoading

                TopBarStreamerHeader(
                    productName = streamerName,
                    onBackClick = onBackClick,
                    isFollowing = isFollowing,
                    isBlocked = isBlocked,
                    isLoading = isLoading,
                    isFollowRequestLoading = isFollowRequestLoading,
                    onFlagClick = { viewModel.toggleFlagPopup(true) },
                    onFollowButtonClick = {
                        toggleFollowFromTopBar(viewModel, streamerId, onUnfollowClick, onFollowClick, profileState)
                    },
                )

                Box(
                    modifier = Modifier
                        .clip(
                            RoundedCornerShape(
                                bottomEnd = 24.dp,
                                bottomStart = 25.dp
                            )
                        )
                        .background(primary800)
                        .fillMaxWidth(),
                    contentAlignment = Alignment.TopCenter
                ) {
                    Column(
                        modifier = Modifier
                            .padding(top = 8.dp)
                    ) {
                        Row(
                            modifier = Modifier
                                .padding(end = 16.dp, start = 16.dp)
                                .padding(bottom = 16.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start
                        ) {
                            StreamerProfileImage(
                                photoUrl = streamerProfilePhoto,
                                onMessagesClick = onMessagesClick,
                                streamerId = streamerId,
                                model = chatViewModel,
                                streamerProfileName = streamerName,
                                coins = pricePerMinute,
                            )

                            Column(
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                StreamerUsername(username = streamerName)
                                streamer?.about?.let { StreamerNote(note = it) }
                            }
                        }

                        val followerCount = streamer?.followerCount ?: 0
                        val followingCount = streamer?.followingCount ?: 0
                        // The connectivity check runs during composition, like the popup check
                        // below.
                        val showCallButton = !isBlocked && context.isOnline()
                        StreamerFollowersFollowingRow(
                            followerCount = followerCount,
                            followingCount = followingCount,
                            showCallButton = showCallButton,
                            canStartCall = canStartCall,
                            onCallClick = {
                                sendPrivateCallRequest(profileState, onSendPrivateCallRequest, pricePerMinute)
                            }
                        )

                        // weight(1f) gives the grid the height left over in the Column after the
                        // header and counts.
                        Box(modifier = Modifier
                            .weight(1f)
                            .background(background)
                            .padding(16.dp),
                            contentAlignment = Alignment.TopStart)
                        {
                            LazyColumn(
                                modifier = Modifier.fillMaxSize(),
                            ) {
                                if (streamerMedias.isNotEmpty()) {
                                    // Rows of StreamerImagesGridColNumber items; an odd count
                                    // leaves one item in the last row. For example, 5 media give
                                    // rows of 2, 2 and 1. The full list goes to each row with its
                                    // chunk.
                                    val chunks = streamerMedias.chunked(StreamerImagesGridColNumber)

                                    items(chunks) { chunk ->
                                        StreamerMediaChunk(chunk = chunk, streamerMedias = streamerMedias, model = viewModel)
                                    }
                                }
                                // Always added, so the list keeps bottom space even when there is
                                // no media.
                                item{
                                    Spacer(modifier = Modifier.height(16.dp))
                                }
                            }
                        }
                    }
                }
            }
            // The bottom action bar is hidden for a blocked streamer and until the profile has
            // loaded.
            if (!profileState.value.isBlocked && profileState.value.streamer != null) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(120.dp)
                        .background(primary800)
                        .align(Alignment.BottomCenter),
                    contentAlignment = Alignment.TopCenter
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 12.dp, end = 12.dp, top = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Center
                    ) {
                        val isAvailable = profileState.value.isStreamerAvailable
                        // When the streamer is unavailable, the message button is alone and inset
                        // 64 dp on each side. Otherwise it shares the row with the call button,
                        // with 4 dp on each side of the gap between them.
                        SendMessageButton(
                            modifier = Modifier
                                .padding(
                                    start = if (isAvailable) 0.dp else 64.dp,
                                    end = if (isAvailable) 4.dp else 64.dp,
                                )
                                .weight(1f),
                            onUpdatingStreamer = sendingMessageState.value,
                            onButtonEvent = {
                                sendMessage(
                                    coroutineScope,
                                    sendingMessageState,
                                    chatViewModel,
                                    streamerId,
                                    onMessagesClick,
                                    streamerName,
                                    streamerProfilePhoto,
                                    pricePerMinute,
                                )
                            }
                        )
                        // The call button is only offered when the streamer is available.
                        if (isAvailable) {
                            StartVideoCallButton(
                                onUpdatingStreamer = true,
                                onCallButtonClick = {
                                    sendPrivateCallRequest(profileState, onSendPrivateCallRequest, pricePerMinute)
                                },
                                canStartCall = canStartCall,
                                modifier = Modifier
                                    .padding(start = 4.dp)
                                    .weight(1f)
                            )
                        }
                    }
                }
            }
        }
        // isOnline() is only checked when this recomposes, so a change in connectivity shows up on
        // the next recomposition. Dismissing clears only the view-model flag, so the popup stays
        // while the device is offline.
        if (!context.isOnline() || isPopupVisibleState.value) {
            NoInternetConnectionPopup {
                viewModel.toggleInternetConnectionPopup(show = false)
            }
        }

        val selectedImage = selectedImageState.value
        val selectedImageIndex = selectedImageIndexState.value
        // The slider needs both a selected item and its index. If either is null, nothing is
        // shown.
        if (selectedImage != null && selectedImageIndex != null) {
            HorizontalImageSlider(
                paidVideoWatchedAdNumber = paidVideoWatchedAdNumberState.value,
                isLoading = profileState.value.isUnlockPaidMediaRequestLoading,
                coroutineScope = viewModel.viewModelScope,
                images = streamerMedias,
                onDismiss = {
                    viewModel.selectMedia(null, 0)
                },
                userId = userId,
                userCountry = userCountry,
                unlockImage = {
                    selectedImageState.value?.let { image ->
                        image.id?.let { imageId ->
                            viewModel.unlockPaidMedia(
                                id = imageId,
                                type = AdRewardDto.BonusType.PaidPhotoAdBonus,
                                context = WeakReference(context.findActivity()),
                                applicationId = userId ?: "",
                                email = userCountry,
                                onImpression = { isShow ->
                                    if (isShow) {
                                        // Runs in viewModelScope, so the reload still happens if
                                        // this composable leaves composition during the wait. It
                                        // only starts when onImpression reports true, then waits
                                        // 3000 ms before a forced reload of the profile.
                                        viewModel.viewModelScope.launch {
                                            delay(3000)
                                            viewModel.getStreamerProfileAndPhotos(
                                                streamerId = streamerId,
                                                isForceUpdate = true,
                                            )
                                        }
                                    }
                                },
                            )
                        }
                    }
                },
                unlockVideo = {
                    selectedImageState.value?.let { image ->
                        image.id?.let { imageId ->
                            viewModel.unlockPaidMedia(
                                id = imageId,
                                type = AdRewardDto.BonusType.PaidVideoAdBonus,
                                context = WeakReference(context.findActivity()),
                                applicationId = userId ?: "",
                                email = userCountry,
                                onImpression = { isShow ->
                                    if (isShow) {
                                        // Same delayed forced reload as the photo unlock, but for
                                        // a paid video.
                                        viewModel.viewModelScope.launch {
                                            delay(3000)
                                            viewModel.getStreamerProfileAndPhotos(
                                                streamerId = streamerId,
                                                isForceUpdate = true,
                                            )
                                        }
                                    }
                                },
                            )
                        }
                    }
                },
                currentImageIndex = selectedImageIndex
            )
        }

        // The flag sheet's dismiss and back actions both go to the same toggle in the view model.
        if(profileState.value.isFlagPopupVisible) {
            FlagBottomPopup(
                isBlocked = profileState.value.isBlocked,
                onDismiss = viewModel::toggleFlagPopup,
                onBlockClick = { confirmFlagBlock(viewModel, streamerId, onBlocked, profileState) },
                onReport = { submitFlagReport(viewModel, streamerId) },
                onBackClick = viewModel::toggleFlagPopup
            )
        }
        // A non-null popup type shows the success popup with that type's message resource, and
        // dismissing it is handled per type.
        profileState.value.flagPopupType?.let { popupType ->
            ReportBlockSuccessPopUp(
                onDismiss = { dismissFlagSuccess(popupType, viewModel, onBlocked) },
                message = stringResource(popupType.message),
            )
        }
    }
}

/**
 * Interleaves the two lists one photo then one video, and appends the rest of the longer list once
 * the shorter runs out. Photos [P1, P2, P3] and videos [V1] give [P1, V1, P2, P3]. Two empty lists
 * give an empty list.
 */
private fun mergeMediaAlternating(
    photos: List<StreamerPhoto>,
    videos: List<StreamerPhoto>,
): List<StreamerPhoto> = buildList {
    val photoIterator = photos.iterator()
    val videoIterator = videos.iterator()
    while (photoIterator.hasNext() || videoIterator.hasNext()) {
        if (photoIterator.hasNext()) add(photoIterator.next())
        if (videoIterator.hasNext()) add(videoIterator.next())
    }
}

/**
 * Applied to the profile content only while a media item is open in the slider.
 */
internal val blurRadius = 12.dp

/**
 * Number of media per grid row, which is also the chunk size.
 */
internal const val StreamerImagesGridColNumber = 2

internal const val ANALYTICS_SCREEN_KEY = "StreamerProfileScreen"
private const val ANALYTICS_STREAMER_ID_KEY = "streamer_id"
