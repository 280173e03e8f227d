package com.braneno.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.braneno.app.auth.presentation.landing.LandingScreen

/**
 * Content of the landing destination. Scope, entry and changed are ignored, and its callback
 * pushes CreateUsernameScreenRoute onto the back stack.
 */
internal class AuthNavHostLandingContent(
    internal val navController: NavHostController,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {

    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry, composer: Composer, changed: Int) {
        LandingScreen({
            navController.navigate(CreateUsernameScreenRoute)
        }, composer, 0)
    }
}
