/*
 * Renders the chat destination for one conversation by decoding a MessagesChatScreenRoute from the
 * back stack entry and merging it with the user, block list and gift list given at construction.
 * The screen's callbacks either go to the lambdas passed in or become navigation calls on the
 * shared NavHostController. The class implements the composable function type itself, so an
 * instance has the same shape as a destination's content lambda.
 */
package com.braneno.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import com.braneno.app.chat.presentation.ChatScreen
import com.braneno.app.core.data.remote.dto.AdRewardDto
import com.braneno.app.core.domain.models.Gift
import com.braneno.app.core.domain.models.User
import com.braneno.app.core.domain.models.isPurchaser
import com.braneno.app.core.domain.models.enums.StoreType
import com.braneno.app.discovery.domain.models.BlockedUser

/**
 * Constructor values are fixed per instance, so the screen only sees a changed user, block list or
 * gift list through a newly built instance.
 */
class MainNavHostChat(
    private val user: User?,
    private val blockList: List<BlockedUser>,
    private val giftList: List<Gift>,
    private val onShowStorePopup: (StoreType, Boolean) -> Unit,
    private val onShowNonPurchaserWarningForMessage: () -> Unit,
    private val onSendPrivateCallRequest: (String, String, String, String, Int) -> Unit,
    private val onNotEnoughBalanceForPurchasePaidMedia: () -> Unit,
    private val navController : NavHostController,
    private val onWatchAdClick: suspend (AdRewardDto.BonusType) -> Unit
): (@Composable (AnimatedContentScope, NavBackStackEntry) -> Unit) {

    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // toRoute rebuilds the typed route from the entry's arguments, so this content only works
        // on an entry whose destination was registered with MessagesChatScreenRoute.
        val route = entry.toRoute<MessagesChatScreenRoute>()
        // A null user gives a balance of 0 and a null country. In senderName every "+" becomes a
        // space, so "Ann+Marie" shows as "Ann Marie", and a null name stays null. The store lambda
        // is remembered per onShowStorePopup, so recompositions reuse it. The ad reward is always
        // tagged ChatAdBonus.
        ChatScreen(
            userBalance = user?.balance ?: 0,
            userCountry = user?.country,
            userIsPurchaser = user.isPurchaser(),
            chatId = route.chatId,
            streamerId = route.streamerId,
            pricePerMinute = route.pricePerMinute,
            streamerProfileImage = route.streamerProfileImage,
            senderName = route.senderName?.replace(oldValue = "+", newValue = " "),
            isBlocked = blockList.any {
                // This is a linear scan on each recomposition, and an empty block list means the
                // chat is never shown as blocked.
                it.id == route.streamerId
            },
            giftList = giftList,
            onBackClick = { navController.popBackStack() },
            onOpenStore = remember(onShowStorePopup) {
                { onShowStorePopup(StoreType.Special, false) }
            },
            onShowNonPurchaserWarningForMessage = onShowNonPurchaserWarningForMessage,
            onStreamerProfileClick = { streamerUsername ->
                navController.navigate(StreamerProfileRoute(streamerId = streamerUsername))
            },
            onSendPrivateCallRequest = onSendPrivateCallRequest,
            onNotEnoughBalanceForPurchasePaidMedia = onNotEnoughBalanceForPurchasePaidMedia,
            onWatchAdClick = { onWatchAdClick(AdRewardDto.BonusType.ChatAdBonus) }
        )
    }
}
