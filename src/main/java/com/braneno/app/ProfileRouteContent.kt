/*
 * Renders the profile screen from the current user and routes its actions. Balance and first-week
 * bonus clicks go to host popups, while settings, edit-profile and following or follower clicks
 * navigate through navController. Nothing is read from the back stack entry; all data comes from
 * the constructor.
 */
package com.braneno.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.braneno.app.core.domain.models.User
import com.braneno.app.core.domain.models.enums.FirstWeekBonusPopupSource
import com.braneno.app.core.domain.models.enums.StoreType
import com.braneno.app.profile.presentation.ProfileScreen

internal class ProfileRouteContent(
    private val user: User?,
    private val onShowStorePopup: (StoreType, Boolean) -> Unit,
    private val onShowFirstWeekBonusPopup: (FirstWeekBonusPopupSource) -> Unit,
    private val firstWeekBonusRemainingTime: Int?,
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
        ProfileScreen(
            username = user?.name ?: "",
            coins = user?.balance ?: 0,
            onBalanceClick = {
                onShowStorePopup.invoke(StoreType.Standard, false)
            },
            onSettingsClick = { navController.navigate(SettingsScreenRoute) },
            onEditProfileClick = { navController.navigate(EditProfileScreenRoute) },
            onFirstWeekBonusClick = {
                onShowFirstWeekBonusPopup.invoke(FirstWeekBonusPopupSource.Profile)
            },
            onFollowingClick = {
                navController.navigate(FollowingFollowersScreenRoute(it))
            },
            onFollowerClick = {
                navController.navigate(FollowingFollowersScreenRoute(it, true))
            },
            firstWeekBonusCoins = firstWeekBonusRemainingTime
        )
    }
}
