/*
 * Renders the private call screen for a back stack entry whose typed route is decoded from the
 * entry's Bundle. The user's balance, the gifts and the callbacks come from the constructor, while
 * call identity, room and price come from the decoded route. Closing the call swaps the call
 * screen for the home route, and system back is swallowed for as long as the screen is composed.
 */
package com.braneno.app

import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.serialization.decodeArguments
import com.braneno.app.call.presentation.private_call.PrivateCallScreen
import com.braneno.app.core.domain.models.Gift
import com.braneno.app.core.domain.models.User
import com.braneno.app.core.domain.models.enums.StoreType

internal class PrivateCallRouteContent(
    private val user: User?,
    private val giftList: List<Gift>,
    private val onShowStorePopup: (StoreType, Boolean) -> Unit,
    private val onUserBlocked: () -> Unit,
    private val onFollowClick: (String) -> Unit,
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
        // When the entry has no Bundle, decoding is run against an empty Bundle rather than
        // skipped.
        val args = backStackEntry.arguments ?: Bundle()
        // Pairs each declared argument name with its NavType, which decodeArguments needs to read
        // each value from the Bundle in the right form.
        val arguments = backStackEntry.destination.arguments.mapValues { it.value.type }
        val route = PrivateCallScreenRoute.serializer().decodeArguments(args, arguments)

        // Disable back navigation during private call
        BackHandler(enabled = true) {

        }

        PrivateCallScreen(
            userId = route.userId,
            coins = user?.balance ?: 0,
            userName = route.userImage,
            streamerId = route.streamerId,
            streamerName = route.streamerName,
            streamerImage = route.streamerImage,
            roomId = route.roomId,
            roomToken = route.roomToken,
            requiredCoins = route.pricePerMinute,
            giftList = giftList,
            onShowStore = {
                onShowStorePopup.invoke(StoreType.Special, true)
            },
            onClosed = {
                navController.popBackStack()
                navController.navigate(HomeScreenRoute)
            },
            onBlocked = onUserBlocked,
            onFollowStreamerClick = onFollowClick
        )
    }
}
