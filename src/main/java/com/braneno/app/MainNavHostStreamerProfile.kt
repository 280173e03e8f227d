/*
 * Renders a streamer's profile, taking the streamer id from a StreamerProfileRoute on the back
 * stack entry and the viewer's id and country from the user given at construction. Follow,
 * unfollow, block, balance and call-request events go to the host's lambdas, and the message
 * button navigates to the chat route for that streamer.
 */
package com.braneno.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import com.braneno.app.core.domain.models.User
import com.braneno.app.discovery.domain.models.BlockedUser
import com.braneno.app.streamer_profile.presentation.StreamerProfileScreen

/**
 * isPrivateCallRequestLoading is a plain Boolean captured at construction, so a new loading state
 * reaches the screen only through a new instance.
 */
class MainNavHostStreamerProfile(
    private val user: User?,
    private val blockList: List<BlockedUser>,
    private val onUserBlocked: () -> Unit,
    private val onFollowClick: (String) -> Unit,
    private val onUnfollowClick: (String) -> Unit,
    private val onNotEnoughBalanceForPurchasePaidMedia: () -> Unit,
    private val isPrivateCallRequestLoading: Boolean,
    private val onSendPrivateCallRequest: (String, String, String, String, Int) -> Unit,
    private val navController : NavHostController
): (@Composable (AnimatedContentScope, NavBackStackEntry) -> Unit) {

    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // This decodes the entry's arguments, so it needs an entry whose destination was
        // registered with StreamerProfileRoute.
        val route = entry.toRoute<StreamerProfileRoute>()
        // A null user passes null for both userId and userCountry.
        StreamerProfileScreen(
            userId = user?.id,
            userCountry = user?.country,
            streamerId = route.streamerId,
            isStreamerBlocked = blockList.any {
                // The streamer counts as blocked when any block list id equals the route's
                // streamerId, and an empty list gives false.
                it.id == route.streamerId
            },
            onBackClick = { navController.popBackStack() },
            onUserBlocked = onUserBlocked,
            onFollowClick = onFollowClick,
            onUnfollowClick = onUnfollowClick,
            onNotEnoughBalanceForPurchasePaidMedia = onNotEnoughBalanceForPurchasePaidMedia,
            isPrivateCallRequestLoading = isPrivateCallRequestLoading,
            onStreamerMessageButtonClick = { chatId, senderName, streamerProfileImage, streamerId, flag, pricePerMinute ->
                navController.navigate(
                    MessagesChatScreenRoute(
                        chatId,
                        senderName,
                        streamerId,
                        streamerProfileImage,
                        flag,
                        pricePerMinute
                    )
                )
            },
            onSendPrivateCallRequest = onSendPrivateCallRequest
        )
    }
}
