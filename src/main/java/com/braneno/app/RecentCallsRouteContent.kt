/*
 * Renders the recent calls list. It hands the list only the ids of blocked users and the
 * private-call loading flag, passes private call requests straight to the host, and navigates to a
 * streamer's profile when one is tapped.
 */
package com.braneno.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.braneno.app.discovery.domain.models.BlockedUser
import com.braneno.app.recent_calls.presentation.RecentCallsScreen

internal class RecentCallsRouteContent(
    private val blockList: List<BlockedUser>,
    private val isPrivateCallRequestLoading: Boolean,
    private val onSendPrivateCallRequest: (
        streamerId: String,
        streamerName: String,
        streamerImage: String,
        roomId: String,
        streamerCoin: Int,
    ) -> Unit,
    private val navController: NavHostController,
) :
    @Composable
    (
    AnimatedContentScope,
    NavBackStackEntry
) -> Unit {

    @Composable
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        RecentCallsScreen(
            blockIdList = blockList.map { it.id },
            isPrivateCallRequestLoading = isPrivateCallRequestLoading,
            onSendPrivateCallRequest = onSendPrivateCallRequest,
            onStreamerProfileClick = {
                navController.navigate(StreamerProfileRoute(it))
            }
        )
    }
}
