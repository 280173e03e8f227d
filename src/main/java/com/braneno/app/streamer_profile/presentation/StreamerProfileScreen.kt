/*
 * Renders a streamer's profile page and its overlays, all driven by StreamerProfileViewModel state
 * flows. StreamerProfileScreen starts the fetches and shows a skeleton during a general load.
 * StreamerProfileContent then lays out the header, avatar, counts, media grid and bottom message
 * and call buttons, and sends clicks to the view model or to the caller's callbacks. Photos and
 * videos are interleaved into one list that feeds both the grid and HorizontalImageSlider, the
 * full-screen pager opened for the selected media. Locked paid media is unlocked by watching ads
 * or buying with coins, and on success the screen starts another load of the streamer.
 */
package com.braneno.app.streamer_profile.presentation

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.zIndex
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewModelScope
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.braneno.app.R
import com.braneno.app.chat.presentation.view_models.ChatViewModel
import com.braneno.app.core.data.remote.dto.AdRewardDto
import com.braneno.app.core.domain.models.enums.FlagPopupType
import com.braneno.app.core.domain.utils.MediaType
import com.braneno.app.core.domain.utils.downloadMedia
import com.braneno.app.core.domain.utils.findActivity
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.core.domain.utils.isOnline
import com.braneno.app.core.domain.utils.nSp
import com.braneno.app.core.presentation.FirebaseAnalyticsClient
import com.braneno.app.core.presentation.anim.defaultClickable
import com.braneno.app.core.presentation.components.AutoResizedText
import com.braneno.app.core.presentation.components.ReviewInfoComponent
import com.braneno.app.core.presentation.components.SendMessageButton
import com.braneno.app.core.presentation.components.StartVideoCallButton
import com.braneno.app.core.presentation.components.WatchAdButton
import com.braneno.app.core.presentation.components.WatchAdButtonType
import com.braneno.app.core.presentation.components.top_bars.TopBarStreamerHeader
import com.braneno.app.core.presentation.popups.NoInternetConnectionPopup
import com.braneno.app.core.presentation.states.TrackScreenView
import com.braneno.app.discovery.presentation.components.FlagBottomPopup
import com.braneno.app.discovery.presentation.components.ReportBlockSuccessPopUp
import com.braneno.app.streamer_profile.data.remote.response.StreamerPhoto
import com.braneno.app.streamer_profile.domain.models.StreamerProfileState
import com.braneno.app.streamer_profile.presentation.components.StreamerProfileSkeleton
import com.braneno.app.streamer_profile.presentation.view_models.StreamerProfileViewModel
import com.braneno.app.ui.theme.background
import com.braneno.app.ui.theme.bgBlack
import com.braneno.app.ui.theme.nunitoBoldTextStyle
import com.braneno.app.ui.theme.nunitoRegularTextStyle
import com.braneno.app.ui.theme.primary
import com.braneno.app.ui.theme.primary800
import com.braneno.app.ui.theme.primary900
import com.braneno.app.ui.theme.primaryGradient
import com.braneno.app.ui.theme.systemGray4
import com.braneno.app.ui.theme.white
import com.ehsanmsz.mszprogressindicator.progressindicator.BallPulseProgressIndicator
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

// Main profile screen: wires the view model, starts the loading effects and
// chooses between the skeleton and the content.
@Composable
fun StreamerProfileScreen(
    userId: String?,
    userCountry: String?,
    streamerId: String,
    isStreamerBlocked: Boolean,
    onBackClick: () -> Unit,
    onUserBlocked: () -> Unit,
    onFollowClick: (String) -> Unit,
    onUnfollowClick: (String) -> Unit,
    onNotEnoughBalanceForPurchasePaidMedia: () -> Unit,
    isPrivateCallRequestLoading: Boolean,
    onStreamerMessageButtonClick: (String, String, String, String, Boolean, Int) -> Unit,
    onSendPrivateCallRequest: (String, String, String, String, Int) -> Unit,
    viewModel: StreamerProfileViewModel = koinViewModel()
) {
    val context = LocalContext.current
    // collectAsState recomposes this composable each time the view model emits a new
    // StreamerProfileState; only the two loading flags are read at this level.
    val state by viewModel.state.collectAsState()

    // Both effects share this call so each fetch uses the current streamerId and isStreamerBlocked.
    fun getStreamerProfile() {
        viewModel.fetchStreamer(streamerId, isStreamerBlocked)
    }

    // Reload the profile when connectivity comes back
    LaunchedEffect(key1 = context.isOnline()) {
        // The key is the value isOnline returned during composition, so the effect restarts only
        // when a later recomposition sees a different value. Going offline restarts it too, and
        // this check skips the fetch in that case.
        if (context.isOnline()){
            getStreamerProfile()
        }
    }

    // A change in streamerId triggers a refetch; a change in isStreamerBlocked alone does not.
    LaunchedEffect(key1 = streamerId) {
        // Runs on first composition and again whenever the screen is recomposed with a different
        // streamerId.
        getStreamerProfile()
    }

    // isFollowRequestLoading overrides isLoading: while a follow request runs, the content stays
    // on screen even if isLoading is also true, so the page is not swapped for the skeleton.
    if (state.isLoading && !state.isFollowRequestLoading) {
        StreamerProfileSkeleton()
    } else {
        // canStartCall receives isPrivateCallRequestLoading; further down it is used only as the
        // loading flag of the camera icon and of the bottom call button.
        StreamerProfileContent(
            userId = userId,
            userCountry = userCountry,
            streamerId = streamerId,
            onBackClick = onBackClick,
            onBlocked = onUserBlocked,
            onFollowClick = onFollowClick,
            onUnfollowClick = onUnfollowClick,
            onNotEnoughBalanceForPurchasePaidMedia = onNotEnoughBalanceForPurchasePaidMedia,
            canStartCall = isPrivateCallRequestLoading,
            onMessagesClick = onStreamerMessageButtonClick,
            onSendPrivateCallRequest = onSendPrivateCallRequest
        )
    }
}

/**
 * Builds the loaded profile page from the view model's flows. It stacks the scrollable page
 * (blurred while media is selected), the bottom action bar, and the overlays for no connection,
 * the media slider and the flag popups. With the default koinViewModel, both this composable and
 * StreamerProfileScreen get the view model from the same store owner, so they read one shared
 * state. Chat creation goes through chatViewModel, and screen analytics go through the injected
 * client.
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
    // Scoped to this composable, so a pending message send is cancelled if the composable leaves
    // composition, and its reset of sendingMessageState is skipped with it.
    val coroutineScope = rememberCoroutineScope()
    val profileState = viewModel.state.collectAsState()
    val context = LocalContext.current
    // Not saved across a configuration change, because the coroutine that resets the message
    // button's sending state does not survive one either.
    val sendingMessageState = remember { mutableStateOf(false) }
    // Each flow is collected into its own State, and the values are read through .value at the
    // point of use, so the latest value is read when a click handler runs.
    val paidVideoWatchedAdNumberState = viewModel.paidVideoWatchedAdNumber.collectAsState()
    val selectedImageIndexState = viewModel.selectedImageIndex.collectAsState()
    val isPopupVisibleState = viewModel.isInternetConnectionPopupVisible.collectAsState()
    val selectedImageState = viewModel.selectedImage.collectAsState()
    // Null streamer fields fall back to an empty name and photo and a price of 0, so the page can
    // draw before data arrives; those fallbacks are also what the message and call callbacks
    // receive in that case.
    val streamer = profileState.value.streamer
    val streamerName = streamer?.name ?: ""
    val streamerProfilePhoto = streamer?.profilePhoto ?: ""
    val pricePerMinute = streamer?.pricePerMinute ?: 0

    // The review info overlay is driven only by the isShowingReviewInfo flag in the state.
    ReviewInfoComponent(isShowing = profileState.value.isShowingReviewInfo)

    // Logs enter and exit of this screen under ANALYTICS_SCREEN_KEY, with the streamer id attached
    // under ANALYTICS_STREAMER_ID_KEY.
    TrackScreenView(
        name = ANALYTICS_SCREEN_KEY,
        onScreenEnter = client::logScreenEnter,
        onScreenExit = client::logScreenExit,
        extras = mapOf(
            ANALYTICS_STREAMER_ID_KEY to streamerId,
        )
    )

    // Rebuilt on every recomposition from the current streamer; a missing photo or video list
    // counts as empty, so a streamer with neither gives an empty list and no grid rows.
    val streamerMedias = mergeMediaAlternating(
        streamer?.photoList ?: emptyList(),
        streamer?.videoList ?: emptyList()
    )

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // The blur radius is 0 dp unless a media item is selected; then the page behind the slider
        // is blurred by blurRadius. The bottom action bar sits inside this Box, so it is blurred
        // too.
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

                // The flag icon only opens the flag popup through the view model; the follow icon
                // goes through toggleFollowFromTopBar, which reports the result to the caller.
                TopBarStreamerHeader(
                    titleText = streamerName,
                    onBackClick = onBackClick,
                    isFollowedByMe = isFollowing,
                    isBlocked = isBlocked,
                    isStreamerProfileLoading = isLoading,
                    isFollowRequestLoading = isFollowRequestLoading,
                    onFlagClick = { viewModel.toggleFlagPopup(true) },
                    onFollowClick = {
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
                            // index receives pricePerMinute, which StreamerProfileImage passes on
                            // as the Int argument of onMessagesClick.
                            StreamerProfileImage(
                                imageUrl = streamerProfilePhoto,
                                onMessagesClick = onMessagesClick,
                                streamerId = streamerId,
                                chatViewModel = chatViewModel,
                                streamerName = streamerName,
                                index = pricePerMinute,
                            )

                            Column(
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                StreamerUsername(name = streamerName)
                                // The note is left out only when about is null; an empty string
                                // still places an empty Text.
                                streamer?.about?.let { StreamerNote(streamerNote = it) }
                            }
                        }

                        val followerCount = streamer?.followerCount ?: 0
                        val followingCount = streamer?.followingCount ?: 0
                        // The camera icon is hidden for a blocked streamer or when isOnline
                        // returned false during composition. Its click uses the same
                        // sendPrivateCallRequest as the bottom call button.
                        val showCallButton = !isBlocked && context.isOnline()
                        StreamerFollowersFollowingRow(
                            followersCount = followerCount,
                            followingCount = followingCount,
                            showCameraIcon = showCallButton,
                            cameraEnabled = canStartCall,
                            onClick = {
                                sendPrivateCallRequest(profileState, onSendPrivateCallRequest, pricePerMinute)
                            }
                        )

                        // weight(1f) gives this Box the height left in the Column, which gives the
                        // LazyColumn's fillMaxSize a bounded height.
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
                                    // Rows of StreamerImagesGridColNumber items: five items give
                                    // chunks [0,1], [2,3], [4], so the last row may hold a single
                                    // item. Each row also gets the whole list and the view model.
                                    val chunks = streamerMedias.chunked(StreamerImagesGridColNumber)

                                    items(chunks) { chunk ->
                                        StreamerMediaChunk(chunk = chunk, streamerMedias = streamerMedias, model = viewModel)
                                    }
                                }
                                // This spacer is added even when there is no media, so the list is
                                // never empty.
                                item{
                                    Spacer(modifier = Modifier.height(16.dp))
                                }
                            }
                        }
                    }
                }
            }
            // The bottom bar appears only after a streamer has loaded and while it is not blocked.
            // It is aligned to the bottom of the page Box and covers the lowest 120 dp of the
            // grid.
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
                        // When the streamer is unavailable, only the message button shows, inset
                        // 64 dp on each side. When the streamer is available, both buttons take
                        // half the row each with a 4 dp gap.
                        val isAvailable = profileState.value.isStreamerAvailable
                        SendMessageButton(
                            modifier = Modifier
                                .padding(
                                    start = if (isAvailable) 0.dp else 64.dp,
                                    end = if (isAvailable) 4.dp else 64.dp,
                                )
                                .weight(1f),
                            isLoading = sendingMessageState.value,
                            onClick = {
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
                        // The call button is passed enabled = true; canStartCall changes only its
                        // loading look, and a click goes to sendPrivateCallRequest.
                        if (isAvailable) {
                            StartVideoCallButton(
                                enabled = true,
                                onClick = {
                                    sendPrivateCallRequest(profileState, onSendPrivateCallRequest, pricePerMinute)
                                },
                                isLoading = canStartCall,
                                modifier = Modifier
                                    .padding(start = 4.dp)
                                    .weight(1f)
                            )
                        }
                    }
                }
            }
        }
        // Shown while isOnline reports false or while the view model flag is set. Dismissing
        // clears only the view model flag, so the popup stays on the next recomposition as long as
        // the device is still offline.
        if (!context.isOnline() || isPopupVisibleState.value) {
            NoInternetConnectionPopup {
                viewModel.toggleInternetConnectionPopup(value = false)
            }
        }

        // Both values are copied into locals so the null checks smart-cast them. The slider needs
        // both to be set, and onDismiss calls selectMedia(null, 0), whose null media alone is
        // enough to hide it.
        val selectedImage = selectedImageState.value
        val selectedImageIndex = selectedImageIndexState.value
        if (selectedImage != null && selectedImageIndex != null) {
            // The ad buttons inside the slider get viewModelScope instead of a composition scope,
            // and the slider pages over the same merged list the grid shows.
            HorizontalImageSlider(
                watchedAdNumber = paidVideoWatchedAdNumberState.value,
                isLoading = profileState.value.isUnlockPaidMediaRequestLoading,
                scope = viewModel.viewModelScope,
                streamerPhotos = streamerMedias,
                onDismiss = {
                    viewModel.selectMedia(null, 0)
                },
                userId = userId,
                userCountry = userCountry,
                onUnlockPaidMediaImage = { pageId ->
                    selectedImageState.value?.let { _ ->
                        pageId.let { imageId ->
                            viewModel.unlockPaidMedia(
                                bonusId = imageId,
                                bonusType = AdRewardDto.BonusType.PaidPhotoAdBonus,
                                activity = WeakReference(context.findActivity()),
                                userId = userId ?: "",
                                userCountry = userCountry,
                                onUnlockPaidMediaSuccess = {
                                    // Runs in viewModelScope, so the reload still happens if this
                                    // composable leaves composition during the wait. It starts once
                                    // the unlock succeeds, then waits 3000 ms before a reload of
                                    // the profile.
                                    viewModel.viewModelScope.launch {
                                        delay(3000)
                                        refetchStreamer(viewModel, streamerId, profileState)
                                    }
                                },
                            )
                        }
                    }
                },
                onUnlockPaidMediaVideo = { pageId ->
                    selectedImageState.value?.let { _ ->
                        pageId.let { imageId ->
                            viewModel.unlockPaidMedia(
                                bonusId = imageId,
                                bonusType = AdRewardDto.BonusType.PaidVideoAdBonus,
                                activity = WeakReference(context.findActivity()),
                                userId = userId ?: "",
                                userCountry = userCountry,
                                onUnlockPaidMediaSuccess = {
                                    // Same delayed reload as the photo unlock, but for a paid
                                    // video.
                                    viewModel.viewModelScope.launch {
                                        delay(3000)
                                        refetchStreamerRetry(viewModel, streamerId, profileState)
                                    }
                                },
                            )
                        }
                    }
                },
                initialPage = selectedImageIndex,
                onPurchasePaidMedia = { mediaId ->
                    // A purchase reloads the profile, which brings the media's url; any failure
                    // is taken as a low balance and opens the store.
                    viewModel.purchasePaidMedia(
                        mediaId = mediaId,
                        onNotEnoughBalance = onNotEnoughBalanceForPurchasePaidMedia,
                        onPurchaseSuccess = { viewModel.fetchStreamer(streamerId, profileState.value.isBlocked, true) }
                    )
                }
            )
        }

        // Block and report both close this popup before the view model acts; dismiss and cancel
        // both call toggleFlagPopup.
        if(profileState.value.isFlagPopupVisible) {
            FlagBottomPopup(
                isBlocked = profileState.value.isBlocked,
                onDismiss = viewModel::toggleFlagPopup,
                onBlockClick = { confirmFlagBlock(viewModel, streamerId, onBlocked, profileState) },
                onReportClick = { submitFlagReport(viewModel, streamerId) },
                onCancelClick = viewModel::toggleFlagPopup
            )
        }
        // A non-null flagPopupType shows the success popup with that type's message string, and
        // closing it goes through dismissFlagSuccess.
        profileState.value.flagPopupType?.let { popupType ->
            ReportBlockSuccessPopUp(
                onClose = { dismissFlagSuccess(popupType, viewModel, onBlocked) },
                message = stringResource(popupType.getMessage()),
            )
        }
    }
}

/**
 * Takes one photo, then one video, each round until both iterators are empty, then appends what is
 * left of the longer list in order. For example, photos [A, B, C] and videos [X] give [A, X, B,
 * C], and two empty lists give an empty list.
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
 * Applied to the page only while a media item is selected in the slider.
 */
internal val blurRadius = 12.dp

/**
 * Used as the chunk size for grid rows, so it sets how many media items share one row.
 */
internal const val StreamerImagesGridColNumber = 2

/**
 * Name under which TrackScreenView logs this screen's enter and exit.
 */
internal const val ANALYTICS_SCREEN_KEY = "StreamerProfileScreen"
/**
 * Extra key that carries the streamer id in those analytics events.
 */
private const val ANALYTICS_STREAMER_ID_KEY = "streamer_id"

/**
 * The follow toggle in the top bar. Once the model reports back, the click is passed on as an
 * unfollow or a follow by isFollowing as it was when tapped, so the caller gets the action the user
 * asked for.
 */
private fun toggleFollowFromTopBar(
    viewModel: StreamerProfileViewModel,
    streamerId: String,
    onUnfollowClick: (String) -> Unit,
    onFollowClick: (String) -> Unit,
    profileState: State<StreamerProfileState>,
) {
    // Read before the view model call, because the callback may run after isFollowing has already
    // flipped. Reading it there would report the opposite action.
    val wasFollowing = profileState.value.isFollowing
    viewModel.onFollowClick(streamerId) {
        if (wasFollowing) {
            onUnfollowClick(streamerId)
        } else {
            onFollowClick(streamerId)
        }
    }
}

/**
 * Sets the loading flag first so the button shows progress at once, then runs createChatAndOpen in
 * the given scope and clears the flag once that call returns.
 */
private fun sendMessage(
    coroutineScope: CoroutineScope,
    sendingMessageState: MutableState<Boolean>,
    chatViewModel: ChatViewModel,
    streamerId: String,
    onMessagesClick: (String, String, String, String, Boolean, Int) -> Unit,
    streamerName: String,
    imagePath: String,
    pricePerMinute: Int,
) {
    sendingMessageState.value = true
    coroutineScope.launch {
        createChatAndOpen(chatViewModel, streamerId, onMessagesClick, streamerName, imagePath, pricePerMinute)
        sendingMessageState.value = false
    }
}

/**
 * Reads the state at click time rather than at composition, so the latest streamer is used. Both
 * the camera icon and the bottom call button call it.
 */
private fun sendPrivateCallRequest(
    profileState: State<StreamerProfileState>,
    onSendPrivateCallRequest: (String, String, String, String, Int) -> Unit,
    pricePerMinute: Int,
) {
    val streamer = profileState.value.streamer
    // Does nothing unless the streamer, its id and its name are all present; a missing image or
    // roomId is passed as an empty string.
    if (streamer != null && streamer.id != null && streamer.name != null) {
        onSendPrivateCallRequest(
            streamer.id,
            streamer.name,
            streamer.image ?: "",
            streamer.roomId ?: "",
            pricePerMinute
        )
    }
}

/**
 * Closes the flag popup, then acts on isBlocked as it is at the click. A blocked streamer is
 * unblocked, with onBlocked handed to the view model; otherwise the streamer is blocked.
 */
private fun confirmFlagBlock(
    viewModel: StreamerProfileViewModel,
    streamerId: String,
    onBlocked: () -> Unit,
    profileState: State<StreamerProfileState>,
) {
    viewModel.toggleFlagPopup()
    if (profileState.value.isBlocked) {
        viewModel.unblockStreamer(streamerId, onBlocked)
    } else {
        viewModel.blockStreamer(streamerId)
    }
}

/**
 * Closes the flag popup before asking the view model to report the streamer.
 */
private fun submitFlagReport(viewModel: StreamerProfileViewModel, streamerId: String) {
    viewModel.toggleFlagPopup()
    viewModel.reportStreamer(streamerId)
}

/**
 * Closes the success popup. Only a Block result also calls onBlocked, so a report result leaves
 * the user on this screen.
 */
private fun dismissFlagSuccess(
    type: FlagPopupType,
    viewModel: StreamerProfileViewModel,
    onBlocked: () -> Unit,
) {
    viewModel.toggleSuccessPopup()
    if (type == FlagPopupType.Block) {
        onBlocked()
    }
}

/**
 * Bold white name with 16 dp side padding and 12 dp top padding, so it lines up with the note
 * under it.
 */
@Composable
fun StreamerUsername(name : String) {
    Text(
        text = name,
        modifier = Modifier
            .padding(top = 12.dp)
            .padding(horizontal = 16.dp),
        style = nunitoBoldTextStyle.copy(
            white, fontSize = 20.getNSp()
        )
    )
}

/**
 * Regular-weight note in systemGray4, start-aligned, with the same 16 dp side padding as the name.
 */
@Composable
fun StreamerNote(
    streamerNote : String
) {
    Text(
        text = streamerNote,
        modifier = Modifier.padding(horizontal = 16.dp),
        textAlign = TextAlign.Start,
        style = nunitoRegularTextStyle.copy(
            systemGray4,
            fontSize = 18.getNSp()
        )
    )
}

/**
 * Following count on the left and followers on the right, each with weight 1f so they split the
 * width around the optional camera icon in the middle. cameraEnabled is forwarded as CameraIcon's
 * loading flag, and onClick is forwarded to the icon.
 */
@Composable
fun StreamerFollowersFollowingRow(
    followersCount: Int,
    followingCount: Int,
    showCameraIcon: Boolean,
    cameraEnabled: Boolean,
    onClick: () -> Unit
) {
    val context = LocalContext.current
    Box(
        modifier = Modifier
            .padding(top = 8.dp)
            .clip(
                RoundedCornerShape(
                    topStart = 25.dp,
                    topEnd = 25.dp
                )
            )
            .height(55.dp)
            .background(primary900)
            .fillMaxWidth()
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            FollowingBox(
                modifier = Modifier
                    .height(55.dp)
                    .fillMaxWidth()
                    .weight(1f)
                    .background(primary900)
                    .clip(
                        RoundedCornerShape(
                            topStart = 25.dp,
                            bottomStart = 25.dp
                        )
                    ),
                count = followingCount
            )
            if (showCameraIcon) {
                CameraIcon(
                    loading = cameraEnabled,
                    onClick = { onClick() }
                )
            }
            FollowersBox(
                modifier = Modifier
                    .height(55.dp)
                    .fillMaxWidth()
                    .weight(1f)
                    .clip(
                        RoundedCornerShape(
                            topEnd = 25.dp,
                            bottomEnd = 25.dp
                        )
                    )
                    .background(primary900),
                count = followersCount
            )
        }
    }

}

/**
 * count is the formatting argument of profile_following_count, shown in bold white and centered in
 * the given modifier.
 */
@Composable
fun FollowingBox(
    modifier: Modifier,
    count: Int
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = stringResource(R.string.profile_following_count, count),
            style = nunitoBoldTextStyle.copy(
                white,
                fontSize = 18.getNSp()
            )
        )
    }
}

/**
 * Centered row of the follow icon and the formatted follower count inside the given modifier.
 */
@Composable
fun FollowersBox(
    modifier: Modifier,
    count: Int
) {
    Box(
        modifier = modifier
            .then(modifier),
        contentAlignment = Alignment.Center
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_follow),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = white
            )
            // count fills profile_follower_count the same way. The 4dp start padding separates
            // the text from the 24dp icon.
            Text(
                text = stringResource(R.string.profile_follower_count, count),
                modifier = Modifier.padding(start = 4.dp),
                style = nunitoBoldTextStyle.copy(
                    white,
                    fontSize = 18.getNSp()
                )
            )
        }
    }
}

// Follower count box and camera icon of the streamer profile screen. The camera
// icon shows a loading indicator or a clickable image depending on the flag passed in.
@Composable
fun CameraIcon(loading: Boolean, onClick: () -> Unit) {
    // While loading, a 40 dp box with pulsing balls replaces the 60 dp image, so the icon cannot
    // be clicked until loading ends, and the row's middle slot shrinks during that time.
    if (loading) {
        Box(Modifier.size(40.dp), contentAlignment = Alignment.TopStart) {
            BallPulseProgressIndicator(
                Modifier.align(Alignment.Center),
                color = Color.White,
                animationDuration = 700,
                ballDiameter = 10.dp
            )
        }
    } else {
        Image(
            painter = painterResource(R.drawable.cameranew),
            "Streamer Profile Cam Icon",
            modifier = Modifier
                .size(60.dp)
                .defaultClickable(onClick = { onClick() })
        )
    }
}

/**
 * Round avatar with a small message badge at its bottom end; tapping the badge opens a chat
 * through createChatAndOpen. index is passed through unchanged as the Int argument of
 * onMessagesClick.
 */
@Composable
fun StreamerProfileImage(
    imageUrl: String?,
    onMessagesClick: (String, String, String, String, Boolean, Int) -> Unit,
    streamerId: String?,
    chatViewModel: ChatViewModel,
    streamerName: String,
    index: Int,
) {
    val scope = rememberCoroutineScope()

    Row(
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier.size(110.dp),
            contentAlignment = Alignment.BottomEnd
        ) {
            // StreamerProfileContent passes a non-null string (empty when there is no photo), so
            // from there this white circle is drawn in every case. RoundedCornerShape(50) rounds
            // by 50 percent, which makes the 110 dp box a circle.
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

            // A 45 dp white circle anchored to the avatar's bottom end. The click does nothing
            // when streamerId is null, and the empty-string fallback for imageUrl lets a null url
            // still reach onMessagesClick.
            Box(
                modifier = Modifier
                    .size(45.dp)
                    .clip(CircleShape)
                    .background(white)
                    .border(2.dp, white, CircleShape)
                    .clickable(
                        onClick = {
                            if(streamerId != null) {
                                // Runs the chat lookup off the click handler. onMessagesClick
                                // fires only after createNewChat returns a chat, and never if the
                                // scope is cancelled first.
                                scope.launch {
                                    createChatAndOpen(chatViewModel, streamerId, onMessagesClick, streamerName, imageUrl ?: "", index)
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

/**
 * Full-screen player for one video url. Tapping the black background or the close icon calls
 * onClose. The player is remembered without a key, so it is built once with the videoUrl of the
 * first composition and keeps that media item across recompositions.
 */
@Composable
fun VideoPlayer(videoUrl: String, onClose: () -> Unit) {
    val context = LocalContext.current
    val exoPlayer = remember {
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(videoUrl))
            prepare()
            playWhenReady = true
        }
    }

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

    // Releases the player when this composable leaves composition, for example when onClose sets
    // isPlaying to false or the page is disposed by the pager.
    DisposableEffect(Unit) {
        onDispose { exoPlayer.release() }
    }
}

/**
 * Full-screen pager over the merged media list, opened at initialPage. Each page picks a layout
 * from its type, price, url and thumbnail: free video, locked paid video, unlocked paid video, or
 * for other types a plain image, a locked image or an unlocked image with a download button.
 * Unlock and purchase clicks go back through the given callbacks; watchedAdNumber holds ad counts
 * per media id.
 */
@Composable
fun HorizontalImageSlider(
    isLoading: Boolean,
    scope: CoroutineScope,
    streamerPhotos: List<StreamerPhoto>,
    onDismiss: () -> Unit,
    initialPage: Int,
    userId: String?,
    userCountry: String?,
    watchedAdNumber: Map<Int, Int>,
    onUnlockPaidMediaImage: suspend (id: Int) -> Unit,
    onUnlockPaidMediaVideo: suspend (id: Int) -> Unit,
    onPurchasePaidMedia: (mediaId: String) -> Unit,
) {
    // Shared by the locked video and locked photo layouts: a pill 64 dp tall and 80 percent of the
    // width, with a horizontal gradient.
    val purchaseButtonModifier = Modifier
        .padding(top = 8.dp)
        .clip(RoundedCornerShape(50))
        .background(Brush.horizontalGradient(listOf(primaryGradient, primary, primaryGradient)))
        .height(64.dp)
        .fillMaxWidth(0.8f)
    // pageCount is a lambda, so the pager follows the current list size; initialPage is used only
    // when the state is first created.
    val pagerState = rememberPagerState(pageCount = { streamerPhotos.size }, initialPage = initialPage)
    // Shared by all pages. A video plays only on the page whose url equals currentVideoUrl, so
    // starting another video makes the previous page's condition fail, and its VideoPlayer leaves
    // composition and is released.
    var isPlaying by remember { mutableStateOf(false) }
    var currentVideoUrl by remember { mutableStateOf("") }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(bgBlack.copy(alpha = 0.9f))
    ) {
        HorizontalPager(state = pagerState, pageSize = PageSize.Fill) { page ->
            val photo = streamerPhotos[page]
            // Only the exact string "VIDEO" selects a video layout; every other type value, null
            // included, takes the image branch.
            if (photo.type == "VIDEO") {
                // currentVideoUrl is a non-null String, so equality with photo.url means the url
                // is not null here.
                if (isPlaying && currentVideoUrl == photo.url) {
                    VideoPlayer(photo.url!!) {
                        isPlaying = false
                    }
                } else {
                    // A null price marks a free video: its thumbnail is shown with a play icon
                    // that stores the url and starts playback on this page.
                    if (photo.price == null) {
                        Box(
                            modifier = Modifier
                                .fillMaxSize(),
                            contentAlignment = Alignment.Center
                        ) {
                            AsyncImage(
                                model = ImageRequest.Builder(LocalContext.current)
                                    .data(photo.thumbnail)
                                    .crossfade(true)
                                    .build(),
                                contentDescription = "Streamer images",
                                contentScale = ContentScale.Crop,
                                modifier = Modifier.fillMaxSize()
                            )
                            Icon(
                                imageVector = Icons.Filled.PlayCircle,
                                contentDescription = "Play Video Icon",
                                tint = Color.White,
                                modifier = Modifier
                                    .size(64.dp)
                                    .clickable {
                                        currentVideoUrl = photo.url ?: ""
                                        isPlaying = true
                                    }
                            )
                        }
                    } else {
                        // Paid media without a URL is still locked
                        if(photo.url == "" || photo.url == null) {
                            // The button Box is declared first, but zIndex(1f) draws it above the
                            // thumbnail and lock label declared after it. Its 85 percent height
                            // with BottomCenter places the buttons near the bottom of the page.
                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .background(Color.Transparent),
                                contentAlignment = Alignment.Center
                            ) {
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .fillMaxHeight(0.85f)
                                        .background(Color.Transparent)
                                        .zIndex(1f),
                                    contentAlignment = Alignment.BottomCenter
                                ) {
                                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                    WatchAdButton(
                                        scope = scope,
                                        type = WatchAdButtonType.PaidMedia,
                                        watchedAdNumber = watchedAdNumber[streamerPhotos[page].id] ?: 0,
                                        onClick = {
                                            streamerPhotos[page].id?.let { onUnlockPaidMediaVideo(it) }
                                        }
                                    )
                                    // Buys the media with coins instead of watching ads.
                                    PurchasePaidMediaButton(purchaseButtonModifier, photo, onPurchasePaidMedia)
                                    }
                                }
                                AsyncImage(
                                    model = photo.thumbnail,
                                    contentDescription = "Large User Photo",
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .background(Color.Transparent)
                                )
                                Column(
                                    verticalArrangement = Arrangement.Center,
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    Icon(
                                        imageVector = Icons.Filled.Lock,
                                        contentDescription = "Paid Media",
                                        tint = white,
                                        modifier = Modifier
                                            .size(35.dp)
                                            .padding(bottom = 8.dp)
                                    )
                                    Text(
                                        text = stringResource(R.string.paid_media_exclusive_video),
                                        style = nunitoBoldTextStyle.copy(
                                            color = white,
                                            fontSize = 20.getNSp(),
                                        ),
                                        modifier = Modifier.padding(bottom = 8.dp),
                                        textAlign = TextAlign.Center
                                    )
                                }
                            }
                        }else{
                            // A paid video that has a url counts as unlocked; a 4 dp colored
                            // border marks it, and the page offers a download and playback.
                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .border(4.dp, Color(0xFFD4AF37), shape = RoundedCornerShape(0.dp)),
                                contentAlignment = Alignment.Center
                            ) {
                                Box(
                                    modifier = Modifier
                                        .background(Color.Transparent)
                                        .fillMaxWidth()
                                        .fillMaxHeight(0.85f)
                                        .zIndex(1f),
                                    contentAlignment = Alignment.Center
                                ) {
                                    // The url cannot be null here, since this branch runs only
                                    // when it is neither null nor empty. Arguments are positional:
                                    // the media id becomes bonusId and userId lands in
                                    // DownloadButton's mediaId parameter. Without an id, no
                                    // download button is shown.
                                    photo.id?.let {
                                        DownloadButton(
                                            MediaType.Video,
                                            photo.url!!,
                                            Modifier
                                                .align(Alignment.BottomCenter)
                                                .clip(RoundedCornerShape(50))
                                                .background(
                                                    Brush.horizontalGradient(
                                                        listOf(
                                                            primaryGradient,
                                                            primary,
                                                            primaryGradient
                                                        )
                                                    )
                                                )
                                                .height(64.dp)
                                                .fillMaxWidth(0.8f)
                                                .zIndex(1f),
                                            it,
                                            userId,
                                            userCountry,
                                        )
                                    }
                                }
                                AsyncImage(
                                    model = ImageRequest.Builder(LocalContext.current)
                                        .data(photo.thumbnail)
                                        .crossfade(true)
                                        .build(),
                                    contentDescription = "Streamer images",
                                    contentScale = ContentScale.Crop,
                                    modifier = Modifier.fillMaxSize()
                                )
                                Icon(
                                    imageVector = Icons.Filled.PlayCircle,
                                    contentDescription = "Play Video Icon",
                                    tint = Color.White,
                                    modifier = Modifier
                                        .size(64.dp)
                                        .clickable {
                                            currentVideoUrl = photo.url ?: ""
                                            isPlaying = true
                                        }
                                )
                            }
                        }
                    }
                }
            } else {
                // Three cases for non-video media: url without thumbnail shows the image alone;
                // thumbnail without url is locked; both present is unlocked with a download
                // button. A page with neither url nor thumbnail matches none and stays blank.
                if (photo.url != "" && photo.url != null && photo.thumbnail == null) {
                    AsyncImage(
                        model = photo.url,
                        contentDescription = "Large User Photo",
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color.Transparent)
                    )
                } else if ((photo.url == "" || photo.url == null) && photo.thumbnail != null) {
                    // Same layered layout as the locked video: button Box on top via zIndex,
                    // thumbnail, then the lock icon and label in the center.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color.Transparent),
                        contentAlignment = Alignment.Center
                    ) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .fillMaxHeight(0.85f)
                                .background(Color.Transparent)
                                .zIndex(1f),
                            contentAlignment = Alignment.BottomCenter
                        ) {
                            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            // Unlike the locked video layout, no watched-ad count is passed here,
                            // and the click unlocks through the image callback.
                            WatchAdButton(
                                scope = scope,
                                type = WatchAdButtonType.PaidMedia,
                                onClick = {
                                    streamerPhotos[page].id?.let { onUnlockPaidMediaImage(it) }
                                }
                            )
                            // Buys the media with coins instead of watching an ad.
                            PurchasePaidMediaButton(purchaseButtonModifier, photo, onPurchasePaidMedia)
                            }
                        }
                        AsyncImage(
                            model = photo.thumbnail,
                            contentDescription = "Large User Photo",
                            modifier = Modifier
                                .fillMaxSize()
                                .background(Color.Transparent)
                        )
                        Column(
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Icon(
                                imageVector = Icons.Filled.Lock,
                                contentDescription = "Paid Media",
                                tint = white,
                                modifier = Modifier
                                    .size(35.dp)
                                    .padding(bottom = 8.dp)
                            )
                            Text(
                                text = stringResource(R.string.paid_media_exclusive_photo),
                                style = nunitoBoldTextStyle.copy(
                                    color = white,
                                    fontSize = 20.getNSp(),
                                ),
                                modifier = Modifier.padding(bottom = 8.dp),
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                } else if (photo.url != "" && photo.url != null && photo.thumbnail != null) {
                    // Unlocked photo: the download button is placed at the bottom of an inner Box
                    // that covers 85 percent of the height, and the full image is drawn from url.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .fillMaxHeight(1f)
                            .background(Color.Transparent),
                        contentAlignment = Alignment.Center
                    ) {
                        Box(
                            modifier = Modifier
                                .background(Color.Transparent)
                                .fillMaxWidth()
                                .fillMaxHeight(0.85f),
                            contentAlignment = Alignment.Center
                        ) {
                            photo.id?.let {
                                // The url cannot be null here, since the enclosing condition
                                // checks it; the media id again goes in as bonusId and userId as
                                // mediaId.
                                DownloadButton(
                                    MediaType.Image,
                                    photo.url!!,
                                    Modifier
                                        .align(Alignment.BottomCenter)
                                        .clip(RoundedCornerShape(50))
                                        .background(
                                            Brush.horizontalGradient(
                                                listOf(
                                                    primaryGradient,
                                                    primary,
                                                    primaryGradient
                                                )
                                            )
                                        )
                                        .height(64.dp)
                                        .fillMaxWidth(0.8f)
                                        .zIndex(1f),
                                    it,
                                    userId,
                                    userCountry,
                                )
                            }
                        }

                        AsyncImage(
                            model = photo.url,
                            contentDescription = "Large User Photo",
                            modifier = Modifier
                                .fillMaxSize()
                                .background(Color.Transparent)
                        )
                    }
                }
            }
        }
        // Declared after the pager, so it is drawn above every page; the 48 dp top padding keeps
        // it below the status bar area.
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = "Close",
            tint = Color.White,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(top = 48.dp, end = 24.dp)
                .clickable { onDismiss() }
        )
    }
}

// Part of the streamer profile screen's top-level composables: a purchase button for paid media
// and a download button with its permission request and ad-unlock flow.

@Composable
fun PurchasePaidMediaButton(
    modifier: Modifier,
    streamerPhoto: StreamerPhoto,
    onClickPurchasePaidMedia: (String) -> Unit
){
    // The caller's modifier comes first, so the click covers the whole pill, and the 16 dp padding
    // only insets the text. The id is sent as a string, and media without an id ignores the click.
    Box(
        modifier = modifier
            .clickable {
                if (streamerPhoto.id != null){
                    onClickPurchasePaidMedia(streamerPhoto.id.toString())
                }
            }
            .padding(horizontal = 16.dp),
        contentAlignment = Alignment.Center
    ) {
        AutoResizedText(
            text = stringResource(R.string.paid_media_watch_ad_to_get_button_text),
            style = nunitoBoldTextStyle.copy(
                color = Color.White,
                fontSize = getNSp(32)
            )
        )
    }
}

/**
 * Offers an ad-unlocked download. WatchAdButton calls unlockPaidMedia with PaidMediaDownloadBonus,
 * and on success the file is saved with downloadMedia, after a request for WRITE_EXTERNAL_STORAGE
 * when needed. Nothing is drawn inside the modifier's Box when mediaId is null.
 */
@Composable
fun DownloadButton(
    type: MediaType,
    imageUrl: String,
    modifier: Modifier,
    bonusId: Int,
    mediaId: String?,
    userCountry: String?,
    viewModel: StreamerProfileViewModel = koinViewModel()
) {
    val context = LocalContext.current
    // Checked once when first composed and kept in remember; afterwards only the launcher result
    // updates it.
    var hasPermission by remember {
        mutableStateOf(
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        )
    }

    // Runs after the permission dialog. On Android 10 and above it downloads whatever the answer;
    // below that, only a grant downloads and a denial shows a short toast.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        hasPermission = isGranted
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || isGranted) {
            downloadMedia(context, imageUrl, type)
        } else {
            Toast.makeText(context, "Permission denied", Toast.LENGTH_SHORT).show()
        }
    }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // mediaId carries the userId that the slider passed in, and this function sends it back as
        // userId to unlockPaidMedia; a null value hides the ad button.
        if (mediaId != null) {
            // Uses viewModelScope, so the ad flow it starts is tied to the view model rather than
            // to this composable.
            WatchAdButton(
                scope = viewModel.viewModelScope,
                type = WatchAdButtonType.Download,
                onClick = {
                    viewModel.unlockPaidMedia(
                        bonusId = bonusId,
                        bonusType = AdRewardDto.BonusType.PaidMediaDownloadBonus,
                        activity = WeakReference(context.findActivity()),
                        userId = mediaId,
                        userCountry = userCountry,
                        onUnlockPaidMediaSuccess = {
                            // Below Android 10 writing to shared storage needs the runtime permission first
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !hasPermission) {
                                // The download itself then happens in the launcher callback, so a
                                // grant leads to one download and no second call from here.
                                launcher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            } else {
                                downloadMedia(context, imageUrl, type)
                            }
                        }
                    )
                }
            )
        }
    }
}
