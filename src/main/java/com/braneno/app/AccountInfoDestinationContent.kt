package com.braneno.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.braneno.app.profile.presentation.account_info.AccountInfoPage
import kotlinx.coroutines.launch

/** Account info destination content that is passed to the navigation root composable as a lambda. */
internal class AccountInfoDestinationContent(
    private val navController: NavHostController,
    private val onDelete: suspend () -> Unit,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Delete runs the suspend callback, which signs out and resets the stack. This page does
        // no navigation of its own on delete.
        val scope = rememberCoroutineScope()
        AccountInfoPage(
            onBackClick = { navController.popBackStack() },
            onDeleteAccountClick = { scope.launch { onDelete() } },
        )
    }
}
