package com.braneno.app.streamer_profile.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import com.braneno.app.core.domain.utils.isOnline
import com.braneno.app.streamer_profile.presentation.components.StreamerProfileSkeleton
import com.braneno.app.streamer_profile.presentation.view_models.StreamerProfileViewModel
import org.koin.compose.viewmodel.koinViewModel

// Main profile screen: wires the view model, starts the loading effects and
// chooses between the skeleton and the content.
@Composable
fun StreamerProfileScreen(
    streamerName: String?,
    avatarUrl: String?,
    streamerId: String,
    isBlocked: Boolean,
    onBackClick: () -> Unit,
    onBlocked: () -> Unit,
    onFollowClick: (String) -> Unit,
    onUnfollowClick: (String) -> Unit,
    onNotEnoughBalanceForPurchasePaidMedia: () -> Unit,
    isPrivateCallAvailable: Boolean,
    onMessagesClick: (String, String, String, String, Boolean, Int) -> Unit,
    onSendPrivateCallRequest: (String, String, String, String, Int) -> Unit,
    viewModel: StreamerProfileViewModel = koinViewModel()
) {
    val context = LocalContext.current
    val state by viewModel.state.collectAsState()

    // Both effects share this call so each fetch uses the current streamerId and isBlocked.
    fun getStreamerProfile() {
        viewModel.fetchStreamer(streamerId, isBlocked)
    }

    // Reload the profile when connectivity comes back
    LaunchedEffect(key1 = context.isOnline()) {
        // The key is read only when the screen recomposes, so a change in connectivity alone does
        // not restart this effect. The check skips fetching when the new value is offline.
        if (context.isOnline()){
            getStreamerProfile()
        }
    }

    // A change in streamerId triggers a refetch; a change in isBlocked alone does not.
    LaunchedEffect(key1 = streamerId) {
        getStreamerProfile()
    }

    // A follow or unfollow request keeps the content visible instead of swapping in the skeleton.
    if (state.isLoading && !state.isFollowRequestLoading) {
        StreamerProfileSkeleton()
    } else {
        StreamerProfileContent(
            streamerName = streamerName,
            avatarUrl = avatarUrl,
            streamerId = streamerId,
            onBackClick = onBackClick,
            onBlocked = onBlocked,
            onFollowClick = onFollowClick,
            onUnfollowClick = onUnfollowClick,
            onNotEnoughBalanceForPurchasePaidMedia = onNotEnoughBalanceForPurchasePaidMedia,
            isPrivateCallAvailable = isPrivateCallAvailable,
            onMessagesClick = onMessagesClick,
            onSendPrivateCallRequest = onSendPrivateCallRequest
        )
    }
}
