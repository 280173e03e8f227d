package com.braneno.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.braneno.app.profile.presentation.account_info.AccountInfoPage

/** Account info destination content that is passed to the navigation root composable as a lambda. */
internal class AccountInfoDestinationContent(
    private val navController: NavHostController,
    private val onDelete: suspend () -> Unit,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer?, @ParameterName(name = "\$changed") Int, Unit> {
    override fun invoke(
        p1: AnimatedContentScope,
        p2: NavBackStackEntry,
        p3: Composer?,
        p4: Int,
    ) {
        // Delete passes both the suspend callback and the controller to onSignOut. This page does
        // no navigation of its own on delete.
        AccountInfoPage(
            onBackClick = { navController.popBackStack() },
            onDeleteAccountClick = { onSignOut(onDelete, navController) },
        )
    }
}
