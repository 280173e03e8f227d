/*
 * Renders the home page from the user's balance, the product bubble image, the app source and the
 * first-week bonus values given at construction. Search and discovery taps navigate through the
 * NavHostController, while store and bonus taps go to host callbacks. The back stack entry and
 * animation scope are accepted but not read.
 */
package com.braneno.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.braneno.app.core.domain.models.User
import com.braneno.app.core.domain.models.enums.AppSource
import com.braneno.app.core.domain.models.enums.FirstWeekBonusPopupSource
import com.braneno.app.core.domain.models.enums.StoreType
import com.braneno.app.home.presentation.HomePage

class MainNavHostHome(

    private val user: User?,
    private val productBubbleImage: Int?,
    private val appSource: AppSource,
    private val isFirstWeekBonusBadgeVisible: Boolean?,
    private val firstWeekBonusRemainingTime: Int?,
    private val onShowStorePopup: (StoreType, Boolean) -> Unit,
    private val onShowFirstWeekBonusPopup: (FirstWeekBonusPopupSource) -> Unit,
    private val navController : NavHostController

): (@Composable (AnimatedContentScope, NavBackStackEntry) -> Unit) {
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // A null user shows a balance of 0, and the nullable badge visibility and remaining time
        // are passed through unchanged. The store callback keeps the StoreType the page picks but
        // always passes false, and it is remembered per onShowStorePopup.
        HomePage(
            balance = user?.balance ?: 0,
            productBadge = productBubbleImage,
            appSource = appSource,
            showFirstWeekBonus = isFirstWeekBonusBadgeVisible,
            bonusCount = firstWeekBonusRemainingTime,
            onNavigateToStore = remember(onShowStorePopup) { { type ->
                onShowStorePopup(type, false)
            }},
            onNavigateToSearchScreen = { navController.navigate(SearchScreenRoute) },
            onNavigateToDiscoveryScreen = {
                navController.navigate(DiscoveryScreenRoute)
            },
            onNavigateToFirstWeekBonusScreen = remember(onShowFirstWeekBonusPopup) {
                {
                    // The popup source is fixed to HomeBadge, which tells the host this opening
                    // came from the home page badge.
                    onShowFirstWeekBonusPopup(FirstWeekBonusPopupSource.HomeBadge)
                }
            }
        )
    }
}
