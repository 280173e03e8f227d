/*
 * Renders the public call screen for a back stack entry, decoding its typed route from the entry's
 * Bundle. Call identity, room token and price come from the decoded route, while the gifts, the
 * private-call connecting flag and all outward actions come from the constructor. When the call
 * closes, the route's streamer fields are joined with the screen's isFollowing value and handed to
 * onPublicCallEnded, so the host decides what follows; this content never navigates itself.
 */
package com.braneno.app

import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.serialization.decodeArguments
import com.braneno.app.call.presentation.public_call.PublicCallScreen
import com.braneno.app.core.domain.models.Gift
import com.braneno.app.core.domain.models.User
import com.braneno.app.core.domain.models.enums.StoreType

internal class PublicCallRouteContent(
    private val user: User?,
    private val giftList: List<Gift>,
    private val connectingToPrivateCall: Boolean,
    private val onSendPrivateCallRequest: (
        streamerId: String,
        streamerName: String,
        streamerImage: String,
        roomId: String,
        streamerCoin: Int,
    ) -> Unit,
    private val onShowStorePopup: (StoreType, Boolean) -> Unit,
    private val onPublicCallEnded: (
        streamerId: String,
        streamerName: String,
        streamerImage: String,
        isFollowing: Boolean,
    ) -> Unit,
    private val onUserBlocked: () -> Unit,
    private val onFollowClick: (String) -> Unit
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
        val args = backStackEntry.arguments ?: Bundle()
        // Pairs each declared argument name with its NavType so that decodeArguments can read the
        // Bundle values.
        val arguments = backStackEntry.destination.arguments.mapValues { it.value.type }
        val route = PublicCallScreenRoute.serializer().decodeArguments(args, arguments)
        // A handler given no arguments is enabled by default, so every back press is consumed with
        // no effect while the call screen is composed.
        BackHandler {
            // Disable back button during public call
        }
        PublicCallScreen(
            userId = route.userId,
            localUid = user?.balance ?: 0,
            userName = route.userImage,
            streamerId = route.streamerId,
            streamerName = route.streamerName,
            streamerImage = route.streamerImage,
            pricePerMinute = route.pricePerMinute,
            roomId = route.roomId,
            roomToken = route.roomToken,
            giftList = giftList,
            connectingToPrivateCall = connectingToPrivateCall,
            onSendPrivateCallRequest = onSendPrivateCallRequest,
            onShowStore = {
                onShowStorePopup.invoke(StoreType.Special, true)
            },
            onClosed = { isFollowing ->
                onPublicCallEnded.invoke(
                    route.streamerId,
                    route.streamerName,
                    route.streamerImage,
                    isFollowing
                )
            },
            onBlocked = onUserBlocked,
            onFollowStreamerClick = onFollowClick
        )
    }
}
