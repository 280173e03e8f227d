/*
 * Builds the app's two Compose Navigation graphs and picks one of them. The sign-up graph is shown
 * while the user is not authenticated, and the main graph is shown otherwise. The build flavor is
 * read into an AppSource and passed down: the auth host uses it to choose its start route and
 * which destinations exist, and the main host forwards it to the home screen. User state, balances
 * and callbacks arrive as plain parameters and are handed to per-destination content factories,
 * each invoked with the destination's AnimatedContentScope and back stack entry. After sign-in or
 * account deletion, each host resets its back stack by navigating to its own start route with
 * popUpTo inclusive.
 */
package com.braneno.app

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navDeepLink
import com.braneno.app.core.data.remote.dto.AdRewardDto
import com.braneno.app.core.domain.models.Gift
import com.braneno.app.core.domain.models.User
import com.braneno.app.core.domain.models.enums.AppSource
import com.braneno.app.core.domain.models.enums.FirstWeekBonusPopupSource
import com.braneno.app.core.domain.models.enums.StoreType
import com.braneno.app.discovery.domain.models.BlockedUser
import com.braneno.app.follow.domain.models.FollowingFollowers
import com.braneno.app.ui.theme.background

/**
 * Chooses the graph only from isAuthenticated. When it flips, the shown NavHost leaves composition
 * and the other is composed. Each host is driven by its own controller, so the auth and main back
 * stacks stay separate.
 */
@Composable
fun Navigation(
    authNavController: NavHostController,
    mainNavController: NavHostController,
    innerPadding: PaddingValues,
    isAuthenticated: Boolean,
    user: User?,
    showTopInset: Boolean,
    showBottomInset: Boolean,
    canSendCalls: Boolean,
    hasFeatureFlag: Boolean,
    isSubscribed: Boolean?,
    giftList: List<Gift>,
    blockList: List<BlockedUser>,
    isPublicCallEnabled: Boolean,
    onSendPrivateCallRequest: (String, String, String, String, Int) -> Unit,
    diamondBalance: Int?,
    coinBalance: Int?,
    minuteBalance: Int?,
    onShowStorePopup: (StoreType, Boolean) -> Unit,
    onShowFirstWeekBonusPopup: (FirstWeekBonusPopupSource) -> Unit,
    onNotEnoughBalanceForPublicCall: () -> Unit,
    onNotEnoughBalanceForPurchasePaidMedia: () -> Unit,
    onShowNonPurchaserWarningForMessage: () -> Unit,
    onPublicCallStarted: () -> Unit,
    onPublicCallEnded: (String, String, String, Boolean) -> Unit,
    onUserBlocked: () -> Unit,
    onSignedIn: () -> Unit,
    onSignedOut: suspend () -> Unit,
    followers: FollowingFollowers?,
    username: String?,
    onUnfollowClick: (String) -> Unit,
    onFollowClick: (String) -> Unit,
    onContinue: (List<String>) -> Unit,
    onWatchAdClick: suspend (AdRewardDto.BonusType) -> Unit
) {

    // Read here and passed to whichever host is shown, so the graph being built and its screens
    // see the same flavor value in this composition.
    val appSource = AppSource.fromFlavor()

    // The auth branch uses only onSignedIn and onContinue; every other parameter is ignored until
    // the user is authenticated.
    if (!isAuthenticated) {
        AuthNavHost(
            navController = authNavController,
            innerPadding = innerPadding,
            onSignedIn = onSignedIn,
            onContinue = onContinue,
            appSource = appSource
        )
    } else {
        // onSignedOut is passed on as onDelete, and in the main graph it runs only through the
        // account info screen.
        MainNavHost(
            navController = mainNavController,
            innerPadding = innerPadding,
            user = user,
            showTopInset = showTopInset,
            showBottomInset = showBottomInset,
            canSendCalls = canSendCalls,
            hasFeatureFlag = hasFeatureFlag,
            isSubscribed = isSubscribed,
            giftList = giftList,
            blockList = blockList,
            isPublicCallEnabled = isPublicCallEnabled,
            onSendPrivateCallRequest = onSendPrivateCallRequest,
            diamondBalance = diamondBalance,
            coinBalance = coinBalance,
            minuteBalance = minuteBalance,
            onShowStorePopup = onShowStorePopup,
            onShowFirstWeekBonusPopup = onShowFirstWeekBonusPopup,
            onNotEnoughBalanceForPublicCall = onNotEnoughBalanceForPublicCall,
            onNotEnoughBalanceForPurchasePaidMedia = onNotEnoughBalanceForPurchasePaidMedia,
            onShowNonPurchaserWarningForMessage = onShowNonPurchaserWarningForMessage,
            onPublicCallStarted = onPublicCallStarted,
            onPublicCallEnded = onPublicCallEnded,
            onUserBlocked = onUserBlocked,
            onDelete = onSignedOut,
            appSource = appSource,
            followers = followers,
            username = username,
            onUnfollowClick = onUnfollowClick,
            onFollowClick = onFollowClick,
            onWatchAdClick = onWatchAdClick
        )
    }
}

/**
 * Builds the sign-up graph. Its destinations depend on appSource: a FunLive build registers
 * landing, username and permission screens, and any other build registers register and chatmatch
 * permission screens.
 */
@Composable
fun AuthNavHost(
    navController: NavHostController,
    innerPadding: PaddingValues,
    onSignedIn: () -> Unit,
    onContinue: (List<String>) -> Unit,
    appSource: AppSource
) {

    // For example, FunLive gives LandingScreenRoute and any other value gives RegisterScreenRoute.
    // Each start route is registered in the matching branch below, so the start destination always
    // exists in the graph.
    val startRoute: Route = if (appSource == AppSource.FunLive) LandingScreenRoute else RegisterScreenRoute

    // Runs the sign-in callback and clears the auth back stack up to the start destination.
    fun onSignIn() {

        // The callback runs before the navigation call, so any caller state it changes is updated
        // before the back stack is rebuilt.
        onSignedIn()

        // Navigating to the start route while popping that same route inclusively leaves one fresh
        // start entry. launchSingleTop stops a second copy being stacked, and restoreState brings
        // back any saved state for that route.
        navController.navigate(startRoute) {
            popUpTo(startRoute) {
                inclusive = true
            }
            launchSingleTop = true
            restoreState = true
        }

    }

    // Only the top inset is applied as padding here; the bottom inset is left to the screens.
    NavHost(
        navController = navController,
        startDestination = startRoute,
        modifier = Modifier
            .fillMaxSize()
            .background(background)
            .padding(top = innerPadding.calculateTopPadding()),
    ) {

        // This check decides which composable calls run when the graph is built. Routes of the
        // other flavor are therefore absent, and navigating to one of them with this controller
        // would fail.
        if (appSource == AppSource.FunLive) {
            composable<LandingScreenRoute> {
                // Each factory returns a composable lambda. Calling it with (this, it) supplies
                // the destination's AnimatedContentScope as receiver and the current
                // NavBackStackEntry.
                AuthNavHostLandingContent(navController)(this, it)
            }
            composable<CreateUsernameScreenRoute> {
                AuthNavHostCreateUsernameContent(navController)(this, it)
            }
            composable<PermissionScreenRoute> {
                // The permission step gets the sign-in wrapper and startRoute, so finishing this
                // flow runs onSignedIn and then resets the auth stack.
                AuthNavHostPermissionContent(onContinue, { onSignIn() }, navController, startRoute)(this, it)
            }
        } else {
            composable<RegisterScreenRoute> {
                AuthNavHostRegisterContent(navController)(this, it)
            }
            composable<ChatmatchPermissionScreenRoute> {
                AuthNavHostChatmatchPermissionContent(onContinue, { onSignIn() }, navController, startRoute)(this, it)
            }
        }
    }

}

/**
 * Builds the signed-in graph with Home as its start destination. Shared lists such as blockList
 * and giftList, the balances and the callbacks are passed unchanged to every destination that
 * takes them.
 */
@Composable
fun MainNavHost(
    navController: NavHostController,
    innerPadding: PaddingValues,
    user: User?,
    showTopInset: Boolean,
    showBottomInset: Boolean,
    canSendCalls: Boolean,
    hasFeatureFlag: Boolean,
    isSubscribed: Boolean?,
    giftList: List<Gift>,
    blockList: List<BlockedUser>,
    isPublicCallEnabled: Boolean,
    onSendPrivateCallRequest: (String, String, String, String, Int) -> Unit,
    diamondBalance: Int?,
    coinBalance: Int?,
    minuteBalance: Int?,
    onShowStorePopup: (StoreType, Boolean) -> Unit,
    onShowFirstWeekBonusPopup: (FirstWeekBonusPopupSource) -> Unit,
    onNotEnoughBalanceForPublicCall: () -> Unit,
    onNotEnoughBalanceForPurchasePaidMedia: () -> Unit,
    onShowNonPurchaserWarningForMessage: () -> Unit,
    onPublicCallStarted: () -> Unit,
    onPublicCallEnded: (String, String, String, Boolean) -> Unit,
    onUserBlocked: () -> Unit,
    onDelete: suspend () -> Unit,
    appSource: AppSource,
    followers: FollowingFollowers?,
    username: String?,
    onUnfollowClick: (String) -> Unit,
    onFollowClick: (String) -> Unit,
    onWatchAdClick: suspend (AdRewardDto.BonusType) -> Unit
) {

    // Runs the delete callback and resets the back stack to the home screen.
    suspend fun onSignOut() {
        // The call suspends until onDelete returns, so navigation happens only afterwards. If
        // onDelete throws, the navigation below is skipped.
        onDelete()
        // Home is the start destination, so popping it inclusively and navigating to it again
        // leaves Home as the only entry on the stack.
        navController.navigate(HomeScreenRoute) {
            popUpTo(HomeScreenRoute) {
                inclusive = true
            }
            launchSingleTop = true
            restoreState = true
        }
    }

    // Each inset is applied only when its flag is set; otherwise 0.dp lets the content reach that
    // screen edge. All four transitions are None, so destination changes are instant in both
    // forward and back navigation.
    NavHost(
        navController = navController,
        startDestination = HomeScreenRoute,
        modifier = Modifier
            .fillMaxSize()
            .background(background)
            .padding(
                top = if (showTopInset) innerPadding.calculateTopPadding() else 0.dp,
                bottom = if (showBottomInset) innerPadding.calculateBottomPadding() else 0.dp
            ),
        enterTransition = { EnterTransition.None },
        exitTransition = { ExitTransition.None },
        popEnterTransition = { EnterTransition.None },
        popExitTransition = { ExitTransition.None }
    ) {

        composable<HomeScreenRoute> {
            MainNavHostHome(
                user = user,
                productBubbleImage = coinBalance,
                appSource = appSource,
                isFirstWeekBonusBadgeVisible = isSubscribed,
                firstWeekBonusRemainingTime = minuteBalance,
                onShowStorePopup = onShowStorePopup,
                onShowFirstWeekBonusPopup = onShowFirstWeekBonusPopup,
                navController = navController
            )(this, it)
        }

        // A URI exactly matching this pattern opens the profile. Patterns with no placeholders,
        // like this one, carry no arguments into the route.
        composable<ProfileScreenRoute>(
            deepLinks = listOf(navDeepLink { uriPattern = "app://www.sample-host.example/profile" })
        ) {
            ProfileRouteContent(
                user = user,
                onShowStorePopup = onShowStorePopup,
                onShowFirstWeekBonusPopup = onShowFirstWeekBonusPopup,
                firstWeekBonusRemainingTime = minuteBalance,
                navController = navController
            )(this, it)
        }

        composable<CallsScreenRoute>(
            deepLinks = listOf(navDeepLink { uriPattern = "app://www.sample-host.example/calls" })
        ) {
            RecentCallsRouteContent(
                blockList = blockList,
                isPrivateCallRequestLoading = canSendCalls,
                onSendPrivateCallRequest = onSendPrivateCallRequest,
                navController = navController
            )(this, it)
        }

        composable<DiscoveryScreenRoute>(
            deepLinks = listOf(navDeepLink { uriPattern = "app://www.sample-host.example/discovery" })
        ) {
            DiscoveryRouteContent(
                productBannerImage = diamondBalance,
                onShowStorePopup = onShowStorePopup,
                blockList = blockList,
                navController = navController
            )(this, it)
        }

        // Streamer detail is registered through a helper on the graph builder rather than inline.
        // The helper adds its destination to this same graph and controller.
        streamerDetailDestination(
            blockList = blockList,
            isPrivateCallRequestLoading = canSendCalls,
            onSendPrivateCallRequest = onSendPrivateCallRequest,
            onUserBlocked = onUserBlocked,
            navController = navController
        )

        // The {streamerId} segment of a matching URI is parsed into the route argument of the same
        // name, so the pattern and StreamerProfileRoute must keep that name in step.
        composable<StreamerProfileRoute>(
            deepLinks = listOf(navDeepLink { uriPattern = "app://www.sample-host.example/streamer/{streamerId}" })
        ) {
            MainNavHostStreamerProfile(
                user = user,
                blockList = blockList,
                onUserBlocked = onUserBlocked,
                onFollowClick = onFollowClick,
                onUnfollowClick = onUnfollowClick,
                onNotEnoughBalanceForPurchasePaidMedia = onNotEnoughBalanceForPurchasePaidMedia,
                isPrivateCallRequestLoading = canSendCalls,
                onSendPrivateCallRequest = onSendPrivateCallRequest,
                navController = navController
            )(this, it)
        }

        composable<UserChatsScreenRoute>(
            deepLinks = listOf(navDeepLink { uriPattern = "app://www.sample-host.example/chat" })
        ) {
            MainNavHostChatBox(
                productBannerImage = diamondBalance,
                onShowStorePopup = onShowStorePopup,
                navController = navController
            )(this, it)
        }

        composable<MessagesChatScreenRoute>(
            deepLinks = listOf(navDeepLink {
                // All six path segments are needed for a match. A URI carrying only a chatId and a
                // streamerId matches neither this pattern nor the plain chat pattern. A value
                // containing a slash would split into extra segments unless it is encoded.
                uriPattern = "app://www.sample-host.example/chat/{chatId}/{streamerId}/{pricePerMinute}/{streamerProfileImage}/{senderName}/{isCustomerSupport}"
            })
        ) {
            MainNavHostChat(
                user = user,
                blockList = blockList,
                giftList = giftList,
                onShowStorePopup = onShowStorePopup,
                onShowNonPurchaserWarningForMessage = onShowNonPurchaserWarningForMessage,
                onSendPrivateCallRequest = onSendPrivateCallRequest,
                onNotEnoughBalanceForPurchasePaidMedia = onNotEnoughBalanceForPurchasePaidMedia,
                navController = navController,
                onWatchAdClick = onWatchAdClick
            )(this, it)
        }

        composable<EditProfileScreenRoute>(
            deepLinks = listOf(navDeepLink { uriPattern = "app://www.sample-host.example/editProfile" })
        ) {
            MainNavHostEditProfile(
                navController = navController
            )(this, it)
        }

        // Settings, blocked users, account info, following/followers, search and both call screens
        // have no deep links, so they are reached only by navigating inside the app.
        composable<SettingsScreenRoute> {
            SettingsDestinationContent(
                navController = navController
            )(this, it)
        }

        composable<BlockedUsersScreenRoute> {
            BlockedUsersDestinationContent(
                blockList = blockList,
                onUserBlocked = onUserBlocked,
                navController = navController,
            )(this, it)
        }

        // The lambda calls the local suspend onSignOut, so the account info content must run it
        // from a coroutine. It then deletes and resets the stack to Home in that order.
        composable<AccountInfoScreenRoute> {
            AccountInfoDestinationContent(
                navController = navController,
                onDelete = { onSignOut() }
            )(this, it)
        }

        composable<FollowingFollowersScreenRoute> {
            FollowingFollowersDestinationContent(
                followingFollowers = followers,
                sendingFollowRequest = username,
                onUnfollowClick = onUnfollowClick,
                navController = navController
            )(this, it)
        }

        composable<SearchScreenRoute> {
            SearchDestinationContent(
                user = user,
                blockList = blockList,
                onNotEnoughBalanceForPublicCall = onNotEnoughBalanceForPublicCall,
                navController = navController,
                onPublicCallStarted = onPublicCallStarted,
                onWatchAdClick = onWatchAdClick
            )(this, it)
        }

        composable<PublicCallScreenRoute> {
            // The public call content gets no navController from this graph, only callbacks such
            // as onPublicCallEnded and onFollowClick.
            PublicCallRouteContent(
                user = user,
                giftList = giftList,
                connectingToPrivateCall = isPublicCallEnabled,
                onSendPrivateCallRequest = onSendPrivateCallRequest,
                onShowStorePopup = onShowStorePopup,
                onPublicCallEnded = onPublicCallEnded,
                onUserBlocked = onUserBlocked,
                onFollowClick = onFollowClick
            )(this, it)
        }

        composable<PrivateCallScreenRoute> {
            // Unlike the public call screen, the private call content receives the navController
            // as well as the gift list and store callback.
            PrivateCallRouteContent(
                user = user,
                giftList = giftList,
                onShowStorePopup = onShowStorePopup,
                onUserBlocked = onUserBlocked,
                onFollowClick = onFollowClick,
                navController = navController
            )(this, it)
        }

    }
}
