/*
 * Shows the register screen and sends each of its two callbacks to the chatmatch permission step
 * with a different flag.
 */
package com.braneno.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.braneno.app.auth.presentation.register.RegisterScreen

internal class AuthNavHostRegisterContent(
    internal val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        RegisterScreen({
            // First callback: shouldRegister is true.
            navController.navigate(ChatmatchPermissionScreenRoute(true))
        }, {
            // Second callback: shouldRegister is false, which
            // AuthNavHostChatmatchPermissionContent passes on to PermissionScreen.
            navController.navigate(ChatmatchPermissionScreenRoute(false))
        })
    }
}
