/*
 * Shows the username creation screen with a CreateUsernameViewModel and moves on to the permission
 * step once a username is chosen.
 */
package com.braneno.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.braneno.app.auth.presentation.create_username.CreateUsernameScreen
import com.braneno.app.auth.presentation.create_username.CreateUsernameViewModel

internal class AuthNavHostCreateUsernameContent(
    internal val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Scoped to the current ViewModelStoreOwner, which must be provided.
        val model = viewModel<CreateUsernameViewModel>()
        // The chosen username travels inside PermissionScreenRoute, where
        // AuthNavHostPermissionContent decodes it and hands it to PermissionScreen.
        CreateUsernameScreen(model, { username ->
            navController.navigate(PermissionScreenRoute(username))
        })
    }
}
