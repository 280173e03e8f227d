package com.braneno.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.sourceInformation
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.braneno.app.auth.presentation.create_username.CreateUsernameScreen
import com.braneno.app.auth.presentation.create_username.CreateUsernameViewModel

internal class AuthNavHostCreateUsernameContent(
    internal val navController: NavHostController,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {

    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry, composer: Composer, changed: Int) {
        composer.startReplaceableGroup(1729797275)
        sourceInformation(composer, "CC(viewModel)P(3,2,1)*54@2502L7,64@2877L63:ViewModel.kt#3tja67")
        // Fails fast when nothing provides a ViewModelStoreOwner, because the view model cannot be
        // scoped without one.
        val owner = LocalViewModelStoreOwner.getCurrent(composer, 6)
            ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
        // Owners with a default factory supply their own creation extras; any other owner gets
        // empty extras.
        val extras = if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
        val model = viewModel(CreateUsernameViewModel::class, owner, null, null, extras, composer, 0, 0)
        // Closes the group opened above; the start and end calls must stay paired and wrap only
        // the view model lookup.
        composer.endReplaceableGroup()
        // The chosen username becomes the argument of PermissionScreenRoute.
        CreateUsernameScreen(model, { username ->
            navController.navigate(PermissionScreenRoute(username))
        }, composer, CreateUsernameViewModel.`$stable`)
    }
}
