/*
 * Renders the search screen for a navigation destination and passes it the current user's country,
 * balance and block list. Joining a call swaps this destination for a public call route built from
 * the user and the call details, then notifies the owner. Streamer clicks push a profile route.
 * Watching an ad always requests the free call bonus type.
 */
package com.braneno.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.braneno.app.core.data.remote.dto.AdRewardDto
import com.braneno.app.core.domain.models.User
import com.braneno.app.discovery.domain.models.BlockedUser
import com.braneno.app.search.presentation.SearchScreen

/** Search destination content that is passed to the navigation root composable as a lambda. */
internal class SearchDestinationContent(
    private val user: User?,
    private val blockList: List<BlockedUser>,
    private val onNotEnoughBalanceForPublicCall: () -> Unit,
    private val navController: NavHostController,
    private val onPublicCallStarted: () -> Unit,
    private val onWatchAdClick: suspend (AdRewardDto.BonusType) -> Unit,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // With a null user the screen gets a null country and a balance of 0.
        SearchScreen(
            userCountry = user?.country,
            userBalance = user?.balance ?: 0,
            blockList = blockList,
            onJoinedCall = { streamerId, streamerName, streamerImage, rate, roomId, token ->
                user?.id?.let { userId ->
                    navController.popBackStack()
                    // This runs only when the user and its id are non-null, so a join with no user
                    // id is dropped. Because the current entry is popped first, the call route
                    // takes this destination's place on the stack.
                    navController.navigate(
                        PublicCallScreenRoute(
                            userId = userId,
                            userBalance = user.balance,
                            userImage = user.image,
                            streamerId = streamerId,
                            streamerName = streamerName,
                            streamerImage = streamerImage,
                            pricePerMinute = rate,
                            roomId = roomId,
                            roomToken = token,
                        ),
                    )
                    // This callback runs after the navigate call, so the owner is notified only
                    // once the call route has been pushed.
                    onPublicCallStarted()
                }
            },
            onNotEnoughBalance = onNotEnoughBalanceForPublicCall,
            onStreamerProfileClick = { streamerId ->
                navController.navigate(StreamerProfileRoute(streamerId = streamerId))
            },
            onWatchAdClick = { onWatchAdClick(AdRewardDto.BonusType.FreeCallAdBonus) },
        )
    }
}
