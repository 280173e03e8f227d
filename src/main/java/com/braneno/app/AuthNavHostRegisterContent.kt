package com.braneno.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.braneno.app.auth.presentation.register.RegisterScreen

internal class AuthNavHostRegisterContent(
    internal val navController: NavHostController,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {

    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry, composer: Composer, changed: Int) {
        // Both callbacks open the chatmatch permission screen: the first with true, the second
        // with false, which arrives there as shouldRegister.
        RegisterScreen({
            navController.navigate(ChatmatchPermissionScreenRoute(true))
        }, {
            navController.navigate(ChatmatchPermissionScreenRoute(false))
        }, null, composer, 0, 4)
    }
}
