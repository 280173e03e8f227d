package com.braneno.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.braneno.app.profile.presentation.settings.SettingsPage

/** Settings destination content that is passed to the navigation root composable as a lambda. */
internal class SettingsDestinationContent(
    private val navController: NavHostController,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer?, @ParameterName(name = "\$changed") Int, Unit> {
    /**
     * Only the controller is used. The scope, back stack entry and trailing parameters are
     * ignored, so every call shows the same page.
     */
    override fun invoke(
        p1: AnimatedContentScope,
        p2: NavBackStackEntry,
        p3: Composer?,
        p4: Int,
    ) {
        // Each click pushes a route except back, which pops. Support arrives as name before id,
        // and named arguments keep each value matched to its route field.
        SettingsPage(
            onBlockedUserClick = { navController.navigate(BlockedUsersScreenRoute) },
            onEditProfileClick = { navController.navigate(EditProfileScreenRoute) },
            onAccountInfoClick = { navController.navigate(AccountInfoScreenRoute) },
            onBackClick = { navController.popBackStack() },
            onSupportClick = { userId, userImage, streamerName, streamerId, isOnline, streamerLevel ->
                navController.navigate(
                    MessagesChatScreenRoute(
                        userId = userId,
                        userImage = userImage,
                        streamerId = streamerId,
                        streamerName = streamerName,
                        isOnline = isOnline,
                        streamerLevel = streamerLevel,
                    ),
                )
            },
        )
    }
}
