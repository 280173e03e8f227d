/*
 * Renders the profile editing screen, and its back action pops the current entry off the shared
 * NavHostController.
 */
package com.braneno.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.braneno.app.profile.presentation.edit_profile.EditProfileScreen

class MainNavHostEditProfile(
    private val navController : NavHostController
): (@Composable (AnimatedContentScope, NavBackStackEntry) -> Unit) {
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Only the back action is wired here. Any other screen state is left to EditProfileScreen.
        EditProfileScreen(
            onBackClick = { navController.popBackStack() }
        )
    }
}
