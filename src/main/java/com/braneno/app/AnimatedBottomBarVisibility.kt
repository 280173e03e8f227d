/*
 * Animates the bottom bar in and out according to the given visibility state, and draws it on
 * whichever navigation controller matches the login state. The constructor takes State holders
 * rather than values, and they are read only when Content composes.
 */
package com.braneno.app

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.braneno.app.core.domain.models.User

class AnimatedBottomBarVisibility(
    private val bottomBarState: State<Boolean>,
    private val mainNavController: NavHostController,
    private val authNavController: NavHostController,
    private val userState: State<User?>,
    private val currentEntryState: MutableState<NavBackStackEntry?>,
    private val unreadMessageCountState: State<Int>
) {

    @Composable
    fun Content() {
        AnimatedVisibility(
            visible = bottomBarVisible(bottomBarState),
            enter = slideInVertically (
                initialOffsetY = {it}
            ),
            exit = slideOutVertically(
                targetOffsetY = {it}
            )
        ) {
            (if (currentUser(userState) != null) mainNavController else authNavController).BottomBar(
                route = currentEntry(currentEntryState = currentEntryState)?.destination?.route,
                index = unreadMessageCount(unreadMessageCountState)
            )
        }
    }

}
