/*
 * Renders the chat list and turns its events into navigation or a popup. An empty-state tap opens
 * discovery, a chat tap opens the message screen for that chat, and a banner tap opens the Special
 * store popup.
 */
package com.braneno.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.braneno.app.chat_box.presentation.ChatBoxScreen
import com.braneno.app.core.domain.models.enums.StoreType

/**
 * The banner image is an optional Int passed straight to the screen, and null is handed on
 * unchanged.
 */
class MainNavHostChatBox(

    private val productBannerImage: Int?,
    private val onShowStorePopup: (StoreType, Boolean) -> Unit,
    private val navController : NavHostController

): (@Composable (AnimatedContentScope, NavBackStackEntry) -> Unit) {

    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The route is built from positional arguments in an order that differs from the
        // callback's. The callback gives the profile image before streamerId, but the route takes
        // streamerId third and the image fourth, so this order must match the route's constructor.
        ChatBoxScreen(
            productBannerImage = productBannerImage,
            onProductBannerClick = remember(onShowStorePopup) {
                {
                    // The false second argument is the same one the chat and home destinations
                    // pass for their store popups.
                    onShowStorePopup(StoreType.Special, false)
                }
            },
            onEmptyClick = {
                navController.navigate(DiscoveryScreenRoute)
            },
            onChatClick = { chatId, senderName, streamerProfileImage, streamerId, flag, pricePerMinute ->
                navController.navigate(
                    MessagesChatScreenRoute(
                        chatId,
                        senderName,
                        streamerId,
                        streamerProfileImage,
                        flag,
                        pricePerMinute
                    )
                )
            }
        )
    }
}
