package com.braneno.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.braneno.app.profile.presentation.settings.SettingsPage

/** Settings destination content that is passed to the navigation root composable as a lambda. */
internal class SettingsDestinationContent(
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    /**
     * Only the controller is used. The scope and back stack entry are
     * ignored, so every call shows the same page.
     */
    @Composable
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Each click pushes a route except back, which pops. Support arrives as name before id,
        // and named arguments keep each value matched to its route field.
        SettingsPage(
            onBlockedUserClick = { navController.navigate(BlockedUsersScreenRoute) },
            onEditProfileClick = { navController.navigate(EditProfileScreenRoute) },
            onAccountInfoClick = { navController.navigate(AccountInfoScreenRoute) },
            onBackClick = { navController.popBackStack() },
            onMessagesClick = { chatId, senderName, streamerProfileImage, streamerId, isCustomerSupport, pricePerMinute ->
                navController.navigate(
                    MessagesChatScreenRoute(
                        chatId = chatId,
                        senderName = senderName,
                        streamerId = streamerId,
                        streamerProfileImage = streamerProfileImage,
                        isCustomerSupport = isCustomerSupport,
                        pricePerMinute = pricePerMinute,
                    ),
                )
            },
        )
    }
}
