/*
 * Builds the app's main scaffold body from state handles and view models passed in by the caller.
 * While the user state is loading or has a connection error, only a loading screen is shown.
 * Otherwise the Navigation graph is shown, with its callbacks wired to the view models and to
 * MainActivityOnCreateHelper. After that branch, and whichever branch ran, each overlay popup is
 * composed only when its own state allows it: calling, purchase, store, first week bonus, product,
 * free-call-ended, bonus, force update and no connection. All state reads go through
 * MainActivityOnCreateHelper readers, so invoke always sees the values current at that
 * composition.
 */
package com.braneno.app

import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import com.braneno.app.calling_popup.domain.CallingPopupState
import com.braneno.app.calling_popup.presentation.CallingPopup
import com.braneno.app.calling_popup.presentation.CallingPopupViewModel
import com.braneno.app.core.domain.models.Gift
import com.braneno.app.core.domain.models.User
import com.braneno.app.core.domain.models.enums.FirstWeekBonusPopupSource
import com.braneno.app.core.domain.models.enums.StoreType
import com.braneno.app.core.domain.models.states.FirstWeekBonusState
import com.braneno.app.core.domain.models.states.ProductPopupState
import com.braneno.app.core.domain.models.states.PurchaseState
import com.braneno.app.core.domain.models.states.StorePopupState
import com.braneno.app.core.domain.models.states.UserState
import com.braneno.app.core.domain.utils.isOnline
import com.braneno.app.core.domain.utils.observeConnectivityAsFlow
import com.braneno.app.core.presentation.popups.ForceUpdatePopup
import com.braneno.app.core.presentation.popups.NoInternetConnectionPopup
import com.braneno.app.core.presentation.popups.PurchasePopup
import com.braneno.app.core.presentation.popups.bonus_popup.BonusPopup
import com.braneno.app.core.presentation.popups.first_week_bonus_popup.FirstWeekBonusPopup
import com.braneno.app.core.presentation.popups.free_call_ended_popup.FreeCallEndedPopup
import com.braneno.app.core.presentation.popups.free_call_ended_popup.FreeCallEndedPopupParams
import com.braneno.app.core.presentation.popups.product_popup.ProductPopup
import com.braneno.app.core.presentation.popups.store_popup.StorePopup
import com.braneno.app.core.presentation.viewmodels.BlockViewModel
import com.braneno.app.core.presentation.viewmodels.FirstWeekBonusViewModel
import com.braneno.app.core.presentation.viewmodels.ProductViewModel
import com.braneno.app.core.presentation.viewmodels.PurchaseViewModel
import com.braneno.app.core.presentation.viewmodels.UserViewModel
import com.braneno.app.discovery.domain.models.BlockedUser
import com.braneno.app.follow.presentation.view_models.FollowState
import com.braneno.app.follow.presentation.view_models.FollowViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Takes State and MutableState objects rather than their values, so every call to invoke reads
 * fresh values instead of ones captured when the class was built.
 */
@OptIn(ExperimentalMaterial3Api::class)
class MainScaffoldContent(
    private val productViewModel: ProductViewModel,
    private val blockViewModel: BlockViewModel,
    private val authNavController: NavHostController,
    private val mainNavController: NavHostController,
    private val callingPopupViewModel: CallingPopupViewModel,
    private val storePopupSheetState: SheetState,
    private val firstWeekBonusPopupSheetState: SheetState,
    private val context: Context,
    private val userStateDelegate: State<UserState>,
    private val userDelegate: State<User?>,
    private val topBarStateDelegate: State<TopBarType?>,
    private val bottomBarStateDelegate: State<Boolean>,
    private val callingStateDelegate: State<CallingPopupState>,
    private val giftListDelegate: State<List<Gift>>,
    private val blockListStateDelegate: State<List<BlockedUser>>,
    private val connectingToPrivateCallDelegate: MutableState<Boolean>,
    private val bannerImageDelegate: State<Int?>,
    private val bubbleImageDelegate: State<Int?>,
    private val firstWeekBonusStateDelegate: State<FirstWeekBonusState>,
    private val followStateDelegate: State<FollowState>,
    private val scope: CoroutineScope,
    private val firstWeekBonusViewModel: FirstWeekBonusViewModel,
    private val mainActivityViewModel: MainActivityViewModel,
    private val activity: MainActivity,
    private val freeCallEndedPopupParamsDelegate: MutableState<FreeCallEndedPopupParams?>,
    private val userViewModel: UserViewModel,
    private val followViewModel: FollowViewModel,
    private val isCallingPopupVisibleDelegate: MutableState<Boolean>,
    private val purchaseStateDelegate: State<PurchaseState?>,
    private val storePopupStateDelegate: State<StorePopupState>,
    private val purchaseViewModel: PurchaseViewModel,
    private val canShowProductPopupDelegate: MutableState<Boolean>,
    private val productPopupStateDelegate: State<ProductPopupState>,
    private val freeCallEndedPopupSheetState: SheetState,
    private val bonusPopupStreamerIdDelegate: State<String?>,
    private val isForceUpdatePopupVisibleDelegate: State<Boolean>,
) {
    // Being an operator, an instance is called like a function with the scaffold's inner padding,
    // which is handed on to LoadingState or Navigation.
    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
        
        // Loading state
        if (MainActivityOnCreateHelper.readUserState(userStateDelegate).isLoading || MainActivityOnCreateHelper.readUserState(userStateDelegate).showConnectionError) {
            // The same branch covers both loading and connection error, and the error flag tells
            // LoadingState which of the two applies; Navigation is not composed at all in this
            // branch, while the popups below still are.
            LoadingState(innerPadding = innerPadding, hasConnectionError = MainActivityOnCreateHelper.readUserState(userStateDelegate).showConnectionError)
            
        } else {
            // Logged in simply means the user read is non-null, so a null user while not loading
            // sends Navigation down the unauthenticated path.
            val isUserLoggedIn = MainActivityOnCreateHelper.readUser(userDelegate) != null
            val user = MainActivityOnCreateHelper.readUser(userDelegate)
            val topBarType = MainActivityOnCreateHelper.readTopBarType(topBarStateDelegate)
            // A null top bar type gives no top padding.
            val hasTopPadding = topBarType?.hasTopPadding ?: false
            val showBottomNavigation = MainActivityOnCreateHelper.readBottomBarState(bottomBarStateDelegate)
            // Both this and the next value come from one calling state; they reach Navigation as
            // canSendCalls and hasFeatureFlag.
            val sendingCallRequest = MainActivityOnCreateHelper.readCallingState(callingStateDelegate).isRequestLoading
            val isPrivateCallCanceled = MainActivityOnCreateHelper.readCallingState(callingStateDelegate).isNotAccepted
            val giftList = MainActivityOnCreateHelper.readGiftList(giftListDelegate)
            val blockList = MainActivityOnCreateHelper.readBlockList(blockListStateDelegate)
            // Reading the MutableState here feeds Navigation's isPublicCallEnabled.
            val connectingToPrivateCall = MainActivityOnCreateHelper.readConnectingToPrivateCall(connectingToPrivateCallDelegate)
            // The banner and bubble images are handed to Navigation as diamondBalance and
            // coinBalance.
            val bannerImage = MainActivityOnCreateHelper.readBannerImage(bannerImageDelegate)
            val bubbleImage = MainActivityOnCreateHelper.readBubbleImage(bubbleImageDelegate)
            // The first week bonus remaining time is passed to Navigation under the name
            // minuteBalance.
            val nextAvailableBonusRemainingTime = MainActivityOnCreateHelper.readFirstWeekBonusState(firstWeekBonusStateDelegate).nextAvailableBonusRemainingTime
            // This reference is handed straight to Navigation as onUserBlocked, so a block or
            // unblock refetches the list in BlockViewModel.
            val onUserBlocked = blockListRef(blockViewModel)
            // The follow state feeds Navigation's followers and username parameters.
            val followings = MainActivityOnCreateHelper.readFollowState(followStateDelegate).followingFollowers
            val sendingFollowRequest = MainActivityOnCreateHelper.readFollowState(followStateDelegate).sendingFollowRequest
            // Store opening takes two paths. onShowStorePopup goes through the store popup sheet and
            // passes fromPopup through. The paid-media callback calls openStore directly with
            // false.
            Navigation(
                authNavController = authNavController,
                mainNavController = mainNavController,
                innerPadding = innerPadding,
                isAuthenticated = isUserLoggedIn,
                user = user,
                showTopInset = hasTopPadding,
                showBottomInset = showBottomNavigation,
                canSendCalls = sendingCallRequest,
                hasFeatureFlag = isPrivateCallCanceled,
                isSubscribed = true,
                giftList = giftList,
                blockList = blockList,
                isPublicCallEnabled = connectingToPrivateCall,
                onSendPrivateCallRequest = { streamerId, streamerName, streamerImage, roomId, pricePerMinute ->
                    callingPopupViewModel.sendPrivateCallRequest(
                        streamerId = streamerId,
                        streamerName = streamerName,
                        streamerImage = streamerImage,
                        roomId = roomId,
                        pricePerMinute = pricePerMinute,
                        onBalanceNotEnough = { productViewModel.openStore(StoreType.Special, false) },
                    )
                },
                diamondBalance = bannerImage,
                coinBalance = bubbleImage,
                minuteBalance = nextAvailableBonusRemainingTime,
                onShowStorePopup = { storeType, fromPopup ->
                    MainActivityOnCreateHelper.showStorePopup(scope, productViewModel, storePopupSheetState, storeType, fromPopup)
                },
                onShowFirstWeekBonusPopup = firstWeekBonusPopupHandler(scope, firstWeekBonusViewModel, firstWeekBonusPopupSheetState, userDelegate, firstWeekBonusStateDelegate),
                onNotEnoughBalanceForPublicCall = ProductPopupForOutOfCoinAction(productViewModel),
                onNotEnoughBalanceForPurchasePaidMedia = {
                    productViewModel.openStore(StoreType.Special, false)
                },
                onShowNonPurchaserWarningForMessage = SubscribeForMessageAction(productViewModel),
                onPublicCallStarted = {
                    mainActivityViewModel.onPublicCallStarted(activity)
                },
                onPublicCallEnded = publicCallEndedHandler(callingPopupViewModel, mainActivityViewModel, mainNavController, callingStateDelegate, userDelegate, freeCallEndedPopupParamsDelegate),
                onUserBlocked = onUserBlocked,
                onSignedIn = {
                    productViewModel.closeProductPopup()
                    scheduleFreeBonusNotifications(
                        context,
                        listOf(
                            context.getString(R.string.free_coin_notification_text_1),
                            context.getString(R.string.free_coin_notification_text_2),
                            context.getString(R.string.free_coin_notification_text_3)
                        ),
                        // 30 minutes, 12 hours and 24 hours in milliseconds
                        listOf(
                            1800000L,
                            43200000L,
                            86400000L
                        )
                    )
                },
                onSignedOut = { LogoutAction(mainActivityViewModel, userViewModel)() },
                followers = followings,
                username = sendingFollowRequest,
                onUnfollowClick = { followingId ->
                    followViewModel.unfollow(followingId = followingId) {
                        // Once the unfollow call invokes its callback, the follow list is reloaded
                        // and the user is force-fetched, so counts shown elsewhere match.
                        followViewModel.getFollows()
                        // isOnline is evaluated when the callback runs, not when the click
                        // happened.
                        userViewModel.fetchUser(forceFetch = true, isOnline = context.isOnline())
                    }
                },
                onFollowClick = { followingId ->
                    followViewModel.follow(followingId = followingId) {
                        // Same refresh as unfollow, so both actions leave the follow list and the
                        // user in the same state.
                        followViewModel.getFollows()
                        userViewModel.fetchUser(forceFetch = true, isOnline = context.isOnline())
                    }
                },
                onContinue = { permissionList ->
                    mainActivityViewModel.onRegister(permissionList)
                },
                onWatchAdClick = { bonusType ->
                    WatchAdClickAction(activity, userDelegate, mainActivityViewModel, productViewModel)(bonusType)
                },
            )
        }
        // Visibility comes from its own MutableState, not from the calling state, so this popup
        // can show even during the loading branch above.
        if (MainActivityOnCreateHelper.readIsCallingPopupVisible(isCallingPopupVisibleDelegate)) {
            // The message action builds a chat route from the callback values and positional
            // false, taking the price per minute from the calling state's streamer info, or 80
            // when there is none.
            CallingPopup(
                state = MainActivityOnCreateHelper.readCallingState(callingStateDelegate),
                sendPrivateCallRequest = {
                    callingPopupViewModel.sendPrivateCallRequestFromPublicCall {
                        // Running out of balance while upgrading from a public call opens the
                        // Special store directly, skipping the store popup sheet path.
                        productViewModel.openStore(StoreType.Special, false)
                    }
                },
                cancelRequest = CancelCallingRequestAction(callingPopupViewModel),
                onSendMessage = { chatId, streamerId, streamerName, streamerImage ->
                    mainNavController.navigate(
                        MessagesChatScreenRoute(
                            chatId,
                            streamerName,
                            streamerId,
                            streamerImage,
                            false,
                            pricePerMinute = MainActivityOnCreateHelper.readCallingState(callingStateDelegate).streamerInfo?.pricePerMinute ?: 80,
                        )
                    )
                },
            )
        }
        // The purchase popup shows for any non-null purchase state and disappears when the state
        // goes back to null.
        MainActivityOnCreateHelper.readPurchaseState(purchaseStateDelegate)?.let {
            PurchasePopup(it)
        }
        // The store popup is composed only while its state says visible; a missing user shows a
        // balance of 0.
        if (MainActivityOnCreateHelper.readStorePopupState(storePopupStateDelegate).isVisible) {
            // Clicking a package routes through the shared purchase helper used by the product
            // popup too; closing passes the scope and sheet state so the helper can drive the
            // sheet.
            StorePopup(
                userBalance = MainActivityOnCreateHelper.readUser(userDelegate)?.balance ?: 0,
                state = MainActivityOnCreateHelper.readStorePopupState(storePopupStateDelegate),
                sheetState = storePopupSheetState,
                onClick = { productPackage ->
                    MainActivityOnCreateHelper.purchase(context, activity, purchaseViewModel, productViewModel, userViewModel, productPackage)
                },
                onClose = {
                    MainActivityOnCreateHelper.closeStorePopup(scope, storePopupSheetState, productViewModel)
                },
            )
        }
        // Shown only while the first week bonus state is visible; the same state also supplies the
        // remaining time given to Navigation.
        if (MainActivityOnCreateHelper.readFirstWeekBonusState(firstWeekBonusStateDelegate).isVisible) {
            // With no user, the id, balance and country fall back to their defaults. Collect first
            // calls collectFirstWeekBonus with the index and a state callback, and success then
            // refreshes with the same index. Get coins opens the Special store through the sheet
            // path.
            FirstWeekBonusPopup(
                userId = MainActivityOnCreateHelper.readUser(userDelegate)?.id ?: "",
                userBalance = MainActivityOnCreateHelper.readUser(userDelegate)?.balance ?: 0,
                userCountry = MainActivityOnCreateHelper.readUser(userDelegate)?.country,
                sheetState = firstWeekBonusPopupSheetState,
                bonusState = MainActivityOnCreateHelper.readFirstWeekBonusState(firstWeekBonusStateDelegate),
                onClose = {
                    MainActivityOnCreateHelper.closeFirstWeekBonusPopup(scope, firstWeekBonusPopupSheetState, firstWeekBonusViewModel)
                },
                onCollectBonus = { index, onCollectBonusState ->
                    collectFirstWeekBonus(firstWeekBonusViewModel, index, onCollectBonusState)
                },
                onCollectBonusSuccess = { index ->
                    refreshFirstWeekBonus(context, firstWeekBonusViewModel, mainActivityViewModel, userDelegate, index)
                },
                onGetCoinsClick = {
                    MainActivityOnCreateHelper.showStorePopup(scope, productViewModel, storePopupSheetState, StoreType.Special, false)
                },
            )
        }
        // Three conditions must all hold: the can-show flag, the visible flag, and, one line
        // below, a non-null product package. For example, visible with a null package shows
        // nothing.
        if (MainActivityOnCreateHelper.readCanShowProductPopup(canShowProductPopupDelegate) && MainActivityOnCreateHelper.readProductPopupState(productPopupStateDelegate).isVisible) {
            MainActivityOnCreateHelper.readProductPopupState(productPopupStateDelegate).productPackage?.let {
                // The click buys the same package checked by let. Close is closeProductPopup, the
                // same call made on sign-in.
                ProductPopup(
                    productPackage = it,
                    type = MainActivityOnCreateHelper.readProductPopupState(productPopupStateDelegate).type,
                    onBecomeVisible = productPopupVisibleRef(productViewModel),
                    onClick = {
                        MainActivityOnCreateHelper.purchase(context, activity, purchaseViewModel, productViewModel, userViewModel, it)
                    },
                    onClose = productViewModel::closeProductPopup
                )
            }
        }
        // The popup exists only while the params MutableState holds a value, and that same
        // MutableState is handed to the close helper.
        MainActivityOnCreateHelper.readFreeCallEndedPopupParams(freeCallEndedPopupParamsDelegate)?.let { freeCallEndedPopupParams ->
            FreeCallEndedPopup(
                params = freeCallEndedPopupParams,
                sheetState = freeCallEndedPopupSheetState,
                isPrivateCallRequestLoading = MainActivityOnCreateHelper.readCallingState(callingStateDelegate).isRequestLoading,
                onClick = { roomId ->
                    with(freeCallEndedPopupParams) {
                        // Streamer identity comes from the popup params, but the price comes from
                        // the current calling state, falling back to 120, not the 80 used for
                        // chat.
                        callingPopupViewModel.sendPrivateCallRequest(
                            streamerId = streamerId,
                            streamerName = streamerName,
                            streamerImage = streamerImage,
                            roomId = roomId,
                            pricePerMinute = MainActivityOnCreateHelper.readCallingState(callingStateDelegate).streamerInfo?.pricePerMinute ?: 120,
                            onBalanceNotEnough = { productViewModel.openStore(StoreType.Special, false) },
                        )
                    }
                },
                onClose = {
                    scope.launch {
                        // The close runs in a coroutine launched in scope, unlike closeStorePopup,
                        // which is given the scope itself.
                        MainActivityOnCreateHelper.closeFreeCallEndedPopup(freeCallEndedPopupSheetState, productViewModel, freeCallEndedPopupParamsDelegate)
                    }
                },
            )
        }
        // Shown while a streamer id is present. A click first reports the click with that id, then
        // opens the first week bonus popup tagged with the GetFreeCoinsPopup source.
        MainActivityOnCreateHelper.readBonusPopupStreamerId(bonusPopupStreamerIdDelegate)?.let { streamerId ->
            BonusPopup(
                onClick = {
                    mainActivityViewModel.bonusPopupClick(streamerId = streamerId)
                    MainActivityOnCreateHelper.showFirstWeekBonusPopup(scope, firstWeekBonusViewModel, firstWeekBonusPopupSheetState, userDelegate, firstWeekBonusStateDelegate,
                        FirstWeekBonusPopupSource.GetFreeCoinsPopup
                    )
                },
                onClose = hideBonusPopupRef(mainActivityViewModel),
            )
        }
        // No callbacks are passed, so this class gives no way to dismiss the force update popup;
        // only its state can hide it.
        if (MainActivityOnCreateHelper.readIsForceUpdatePopupVisible(isForceUpdatePopupVisibleDelegate)) {
            ForceUpdatePopup()
        }
        // Connectivity is collected from the network callback flow, so a change recomposes this.
        val isOnline by remember { context.observeConnectivityAsFlow() }.collectAsState(context.isOnline())
        // The collectAsState initial value context.isOnline() covers the time before the flow
        // emits. Because of remember, the flow is created once and is not resubscribed on each
        // recomposition. The popup is composed last and shows in either branch.
        if (!isOnline) {
            NoInternetConnectionPopup()
        }
    }
}
