/*
 * Renders the permission screen for a ChatmatchPermissionScreenRoute destination, reading the
 * shouldRegister flag back out of the back stack entry and blocking back navigation while it is
 * shown.
 */
package com.braneno.app

import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.serialization.decodeArguments
import com.braneno.app.auth.presentation.permissions.PermissionScreen

internal class AuthNavHostChatmatchPermissionContent(
    onContinue: (List<String>) -> Unit,
    internal val onSignedIn: () -> Unit,
    internal val navController: NavHostController,
    internal val startDestination: Route,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    internal val onContinue: (List<String>) -> Unit = onContinue

    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // An entry without arguments is decoded from an empty Bundle instead.
        val arguments = entry.arguments ?: Bundle()
        // Maps each declared argument name to its NavType so the serializer can read values in the
        // form they were stored.
        val typeMap: Map<String, NavType<*>> = entry.destination.arguments.mapValues { it.value.type }
        val route = ChatmatchPermissionScreenRoute.serializer().decodeArguments(arguments, typeMap)
        // Back presses are swallowed on this screen.
        BackHandler(true) {}
        // No username is passed here. For example, the first RegisterScreen callback navigates
        // with true, which arrives as shouldRegister.
        PermissionScreen(
            null,
            route.shouldRegister,
            onSignedIn,
            onContinue,
        )
    }
}
