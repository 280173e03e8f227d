/*
 * Renders the following/followers screen for a navigation destination. The username and which list
 * was tapped come from the route decoded out of the back stack entry. The follow data, the pending
 * follow request and the unfollow handler are captured at construction. Tapping a profile pushes a
 * streamer profile route, and back pops the stack.
 */
package com.braneno.app

import android.os.Bundle
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.serialization.decodeArguments
import com.braneno.app.follow.domain.models.FollowingFollowers
import com.braneno.app.follow.presentation.FollowingFollowersScreen

/** FollowingFollowers destination content that is passed to the navigation root composable as a lambda. */
internal class FollowingFollowersDestinationContent(
    private val followingFollowers: FollowingFollowers?,
    private val sendingFollowRequest: String?,
    private val onUnfollowClick: (String) -> Unit,
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Decode the route from the back stack entry's arguments using the destination's argument types
        val arguments = backStackEntry.arguments ?: Bundle()
        // Maps each declared argument name to its NavType so the decoder knows how to read each
        // value from the bundle.
        val typeMap = backStackEntry.destination.arguments.mapValues { it.value.type }
        // The route's serializer rebuilds a FollowingFollowersScreenRoute from the bundle, and its
        // username and isFromFollowersClick feed the screen below.
        val route = FollowingFollowersScreenRoute.serializer().decodeArguments(arguments, typeMap)
        // followingFollowers and sendingFollowRequest may be null and are passed through
        // unchanged.
        FollowingFollowersScreen(
            username = route.username,
            onBackClick = { navController.popBackStack() },
            onStreamerProfileClick = { username ->
                navController.navigate(StreamerProfileRoute(username))
            },
            followingFollowers = followingFollowers,
            sendingFollowRequest = sendingFollowRequest,
            isFromFollowersClick = route.isFromFollowersClick,
            onUnfollowClick = onUnfollowClick,
        )
    }
}
