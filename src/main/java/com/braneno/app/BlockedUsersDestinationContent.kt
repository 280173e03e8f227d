/*
 * Renders the blocked users page for a navigation destination. It shows the block list captured at
 * construction and forwards the unblock callback, and back pops the navigation stack.
 */
package com.braneno.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.braneno.app.discovery.domain.models.BlockedUser
import com.braneno.app.profile.presentation.blocked_users.BlockedUsersPage

/** Blocked users destination content that is passed to the navigation root composable as a lambda. */
internal class BlockedUsersDestinationContent(
    private val blockList: List<BlockedUser>,
    private val onUserBlocked: () -> Unit,
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    /**
     * The animated scope and back stack entry are not read, so the page depends only on the
     * constructor values.
     */
    @Composable
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        BlockedUsersPage(
            blockList = blockList,
            onUnblocked = onUserBlocked,
            onBackClick = { navController.popBackStack() }
        )
    }
}
