/*
 * Registers the streamer detail screen in a navigation graph, feeding it the route's arguments
 * plus the caller-supplied block list and loading state. Opening a profile pops this entry before
 * navigating, so the profile replaces the detail screen instead of stacking on top of it. Call
 * requests and block events pass straight to the caller's lambdas.
 */
package com.braneno.app

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.toRoute
import com.braneno.app.discovery.domain.models.BlockedUser
import com.braneno.app.discovery.presentation.streamer_detail.DiscoveryStreamerDetailScreen

fun NavGraphBuilder.streamerDetailDestination(
    navController: NavHostController,
    blockList: List<BlockedUser>,
    isPrivateCallRequestLoading: Boolean,
    onSendPrivateCallRequest: (
        streamerId: String,
        streamerName: String,
        streamerImage: String,
        message: String,
        duration: Int
    ) -> Unit,
    onUserBlocked: () -> Unit
) {
    // The block list and the loading flag come from the enclosing call, not from the route
    // arguments.
    composable<DiscoveryStreamerDetailScreenRoute> { backStackEntry ->
        val route =
            backStackEntry.toRoute<DiscoveryStreamerDetailScreenRoute>()

        val streamerId = route.streamerId
        val streamerName = route.streamerName
        val streamerImage = route.streamerImage
        val pricePerMinute = route.pricePerMinute

        // Blocked status is a linear scan by id, so an empty block list means no streamer is shown
        // as blocked.
        val isStreamerBlocked = blockList.firstOrNull { it.id == route.streamerId } != null

        // Calling is disabled whenever isPrivateCallRequestLoading is true.
        DiscoveryStreamerDetailScreen(
            streamerId = streamerId,
            streamerName = streamerName,
            streamerImage = streamerImage,
            price = pricePerMinute,
            isCallEnabled = !isPrivateCallRequestLoading,
            isBlocked = isStreamerBlocked,
            onCloseClick = {
                navController.popBackStack()
            },
            onStreamerProfileClick = { streamerUsername ->
                navController.popBackStack()
                navController.navigate(StreamerProfileRoute(streamerUsername))
            },
            onSendPrivateCallRequest = onSendPrivateCallRequest,
            onStreamerBlocked = onUserBlocked
        )
    }

}
