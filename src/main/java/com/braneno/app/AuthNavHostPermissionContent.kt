package com.braneno.app

import android.os.Bundle
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.serialization.decodeArguments
import com.braneno.app.auth.presentation.permissions.PermissionScreen

internal class AuthNavHostPermissionContent(
    onContinue: (List<String>) -> Unit,
    internal val onSignedIn: () -> Unit,
    internal val navController: NavHostController,
    internal val startDestination: Route,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {

    internal val onContinue: (List<String>) -> Unit = onContinue

    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry, composer: Composer, changed: Int) {
        // An entry without arguments gets an empty Bundle, so decoding receives a Bundle rather
        // than null.
        val arguments = entry.arguments ?: Bundle()
        // Maps each declared argument name to its NavType, which decodeArguments needs to read the
        // Bundle back into the route.
        val typeMap: Map<String, NavType<*>> = entry.destination.arguments.mapValues { it.value.type }
        // The username comes from the decoded route, the flag is always true here, and sign-in
        // runs through AuthNavHostSignInAction.
        PermissionScreen(
            PermissionScreenRoute.serializer().decodeArguments(arguments, typeMap).username,
            true,
            AuthNavHostSignInAction(onSignedIn, navController, startDestination),
            onContinue,
            null,
            composer,
            48,
            16,
        )
    }
}
