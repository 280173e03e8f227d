/*
 * Shows the landing screen, whose single callback moves the user on to username creation.
 */
package com.braneno.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.braneno.app.auth.presentation.landing.LandingScreen

internal class AuthNavHostLandingContent(
    internal val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        LandingScreen({
            // Pushes CreateUsernameScreenRoute onto the back stack, leaving the landing screen
            // beneath it.
            navController.navigate(CreateUsernameScreenRoute)
        })
    }
}
