/*
 * Supplies the composable content for the discovery destination. The class is itself a composable
 * function of (AnimatedContentScope, NavBackStackEntry), so an instance can be handed to a
 * navigation graph as a destination body. Each invoke renders DiscoveryScreen from the captured
 * constructor values and turns its clicks into a store popup request or a navigation to the
 * streamer detail route.
 */
package com.braneno.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.braneno.app.core.domain.models.enums.StoreType
import com.braneno.app.discovery.domain.models.BlockedUser
import com.braneno.app.discovery.presentation.DiscoveryScreen

internal class DiscoveryRouteContent(
    private val productBannerImage: Int?,
    private val onShowStorePopup: (StoreType, Boolean) -> Unit,
    private val blockList: List<BlockedUser>,
    private val navController: NavHostController
) :
    @Composable
    (
    AnimatedContentScope,
    NavBackStackEntry
) -> Unit {

    @Composable
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        DiscoveryScreen(
            productBannerImage = productBannerImage,
            onProductBannerClick = {
                onShowStorePopup.invoke(StoreType.Special, false)
            },
            onStreamerClick = { id, name, image, pricePerMinute ->
                navController.navigate(
                    DiscoveryStreamerDetailScreenRoute(
                        id,
                        name,
                        image,
                        pricePerMinute ?: 120
                    )
                )
            },
            blockList = blockList
        )
    }
}
