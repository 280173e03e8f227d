/*
 * Renders the permission screen for a PermissionScreenRoute destination, recovering the username
 * chosen earlier from the back stack entry and passing on the sign-in and continue callbacks it
 * was built with.
 */
package com.braneno.app

import android.os.Bundle
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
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
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    internal val onContinue: (List<String>) -> Unit = onContinue

    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // An entry without arguments is decoded from an empty Bundle instead of failing on null.
        val arguments = entry.arguments ?: Bundle()
        // Each declared argument name maps to its NavType, which the route serializer needs in
        // order to read the stored values.
        val typeMap: Map<String, NavType<*>> = entry.destination.arguments.mapValues { it.value.type }
        // The username comes from the decoded route, the flag is always true here, and sign-in
        // runs through AuthNavHost's onSignIn.
        PermissionScreen(
            PermissionScreenRoute.serializer().decodeArguments(arguments, typeMap).username,
            true,
            onSignedIn,
            onContinue,
        )
    }
}
