/*
 * Builds the app's root Compose screen, plus the helpers that it and its children call for sheets,
 * purchases, call endings, notifications and rewarded ads. The invoke composable collects state
 * from the Koin view models and remembers two nav controllers, four bottom sheet states and
 * several flags. Lifecycle events and LaunchedEffects react to connectivity, user, back stack and
 * calling popup changes. A Scaffold then receives the same State holders, so the bars and content
 * read current values when they run. The show and hide helpers launch on a passed scope and put a
 * 250 ms pause between the view model step and the sheet animation.
 */
package com.braneno.app

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import com.braneno.app.calling_popup.domain.CallingPopupState
import com.braneno.app.calling_popup.presentation.CallingPopupViewModel
import com.braneno.app.core.data.remote.dto.AdRewardDto
import com.braneno.app.core.domain.models.ProductPackage
import com.braneno.app.core.domain.models.User
import com.braneno.app.core.domain.models.enums.FirstWeekBonusPopupSource
import com.braneno.app.core.domain.models.enums.StoreType
import com.braneno.app.core.domain.models.enums.StreamerRequestStatus
import com.braneno.app.core.domain.models.states.FirstWeekBonusState
import com.braneno.app.core.domain.utils.findActivity
import com.braneno.app.core.domain.utils.isFreeFlowBreakPoint
import com.braneno.app.core.domain.utils.isOnline
import com.braneno.app.core.presentation.popups.free_call_ended_popup.FreeCallEndedPopupParams
import com.braneno.app.core.presentation.states.rememberIsConnected
import com.braneno.app.core.presentation.utils.AddLifecycleEvent
import com.braneno.app.core.presentation.utils.getLang
import com.braneno.app.core.presentation.viewmodels.BlockViewModel
import com.braneno.app.core.presentation.viewmodels.FirstWeekBonusViewModel
import com.braneno.app.core.presentation.viewmodels.GiftViewModel
import com.braneno.app.core.presentation.viewmodels.ProductViewModel
import com.braneno.app.core.presentation.viewmodels.PurchaseViewModel
import com.braneno.app.core.presentation.viewmodels.UserViewModel
import com.braneno.app.follow.presentation.view_models.FollowViewModel
import com.braneno.app.ui.theme.background
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import unnamed.NotificationScheduler

/**
 * Keeps the activity so the composable can read its launch intent and hand it to startUserServices
 * and MainScaffoldContent.
 */
internal class MainActivityContent(
    private val activity: MainActivity
) {

    /**
     * Runs as a function value. Each recomposition re-reads every collected flow, while remember
     * and rememberSaveable keep the nav controllers, sheet states and flags; the saveable flags
     * also survive configuration changes.
     */
    @OptIn(ExperimentalMaterial3Api::class, ExperimentalPermissionsApi::class)
    @Composable
    operator fun invoke() {
        val context = LocalContext.current
        val lang = getLang()
        val lifecycleOwner = LocalLifecycleOwner.current
        val scope = rememberCoroutineScope()
        val isConnectedState = rememberIsConnected()
        val isConnected = isConnectedState.value

        // navController goes to the scaffold as authNavController. mainNavController handles the
        // main graph, deep links, the call-ending routes and the private call screen.
        val navController = rememberNavController()
        val mainNavController = rememberNavController()

        // Back stack entries are held as State, so effects can key on the values while
        // setCurrentEntry reads the holders.
        val navBackStackState = navController.currentBackStackEntryAsState()
        val navBackStack = navBackStackState.value
        val mainNavBackStackState = mainNavController.currentBackStackEntryAsState()
        val mainNavBackStack = mainNavBackStackState.value
        // The entry of whichever graph is shown; it picks the bars and gates the product popup.
        val currentEntry = remember { mutableStateOf<NavBackStackEntry?>(null) }
        // Set once, when the user first becomes known; it gates the product popup and the flashing
        // check.
        val startDestinationNavBackStackEntry = remember { mutableStateOf<NavBackStackEntry?>(null) }
        // Saveable, so the one-time opening of the calling popup is not repeated after a
        // configuration change.
        val hasNavigatedToCallingPopup = rememberSaveable { mutableStateOf(false) }

        val mainViewModel = koinViewModel<MainActivityViewModel>()
        val unreadChatMessagesCounter = mainViewModel.unreadMessageCount.collectAsState()

        val userViewModel = koinViewModel<UserViewModel>()
        val userStateHolder = userViewModel.state.collectAsState()
        val userState = userStateHolder.value
        // Collected with initial null, so user is null until the flow first emits.
        val userHolder = userViewModel.user.collectAsState(initial = null)
        val user = userHolder.value

        val blockViewModel = koinViewModel<BlockViewModel>()
        val blockedList = blockViewModel.blockedList.collectAsState().value

        val followViewModel = koinViewModel<FollowViewModel>()
        val followState = followViewModel.state.collectAsState().value

        val purchaseViewModel = koinViewModel<PurchaseViewModel>()
        val purchaseState = purchaseViewModel.state.collectAsState().value

        val callingViewModel = koinViewModel<CallingPopupViewModel>()
        val callingPopupStateHolder = callingViewModel.state.collectAsState()
        val callingPopupState = callingPopupStateHolder.value
        // Shared by the private call coroutine and the scaffold content, which both read and write
        // it.
        val connectingToPrivateCall = remember { mutableStateOf(false) }

        val showForceUpdatePopup = mainViewModel.showForceUpdatePopup.collectAsState().value
        // Filled by onPublicCallEnded when the user's balance hits the free flow break point; null
        // means no popup.
        val freeCallEndedPopupParams = remember { mutableStateOf<FreeCallEndedPopupParams?>(null) }

        val firstWeekBonusViewModel = koinViewModel<FirstWeekBonusViewModel>()
        val firstWeekBonusStateHolder = firstWeekBonusViewModel.state.collectAsState()
        val firstWeekBonusState = firstWeekBonusStateHolder.value
        val bonusPopupStreamerId = mainViewModel.bonusPopupStreamerId.collectAsState().value

        val adConfig = mainViewModel.adConfig.collectAsState().value

        val giftViewModel = koinViewModel<GiftViewModel>()
        val gifts = giftViewModel.giftList.collectAsState().value

        val productViewModel = koinViewModel<ProductViewModel>()
        val store = productViewModel.store.collectAsState().value
        val bannerImage = productViewModel.bannerImage.collectAsState().value
        val bubbleImage = productViewModel.bubbleImage.collectAsState().value
        val productState = productViewModel.state.collectAsState().value

        // skipPartiallyExpanded makes each sheet open straight to full height instead of stopping
        // halfway.
        val storeSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

        val productPopupSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

        val firstWeekBonusPopupSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        val freeCallEndedPopupSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        val productPopupState = productViewModel.productPopupState.collectAsState().value
        // Starts true, but the product popup effect sets it to false while the start entry is
        // still null.
        val isProductPopupVisible = rememberSaveable { mutableStateOf(true) }

        val isCallingPopupOpen = rememberSaveable { mutableStateOf(false) }

        // Current values as States, for the helpers that read them when they run.
        val rememberedStore = rememberUpdatedState(store)
        // This holds productState, the store state; updateCanShowProductPopup receives it as
        // storePopupState.
        val rememberedStorePopupState = rememberUpdatedState(productState)
        val rememberedProductPopupState = rememberUpdatedState(productPopupState)
        val rememberedPurchaseState = rememberUpdatedState(purchaseState)
        val rememberedBonusPopupStreamerId = rememberUpdatedState(bonusPopupStreamerId)

        val bottomBarState = mainViewModel.bottomBarState.collectAsState()
        val topBarState = mainViewModel.topBarState.collectAsState()

        // On creation the product popup is requested first. The intent is then routed either to
        // the local bonus popup or to deep link handling, never both.
        lifecycleOwner.AddLifecycleEvent(Lifecycle.Event.ON_CREATE) {
            productViewModel.showProductPopup(true)
            // Compared with == true because the intent may be null, which yields null rather than
            // false.
            if (activity.intent?.getBooleanExtra("SHOW_FREE_COIN_POPUP", false) == true) {
                showFirstWeekBonusPopup(
                    scope = scope,
                    model = firstWeekBonusViewModel,
                    state = firstWeekBonusPopupSheetState,
                    user = userHolder,
                    firstWeekBonusState = firstWeekBonusStateHolder,
                    source = FirstWeekBonusPopupSource.LocalNotification
                )
            } else {
                // With no data URI the let block is skipped and nothing is opened.
                activity.intent?.data?.let {
                    try {
                        // The navigation graph gets the deep link first. Path matching is only a
                        // fallback for links it did not consume. Before the main graph is set (it is
                        // composed later), the NavHost takes the link itself when the graph comes.
                        val isNavigated = mainNavController.currentBackStackEntry != null && mainNavController.handleDeepLink(activity.intent)
                        // Checks run in order, so a path containing both "storeSpecial" and
                        // "bonus" opens the special store and the bonus popup is never shown.
                        if (!isNavigated) {
                            when {
                                it.path?.contains("storeStandard") == true -> {
                                    showStorePopup(
                                        scope = scope,
                                        model = productViewModel,
                                        state = storeSheetState,
                                        storeType = StoreType.Standard,
                                        inCall = false
                                    )
                                }

                                it.path?.contains("storeSpecial") == true -> {
                                    showStorePopup(
                                        scope = scope,
                                        model = productViewModel,
                                        state = storeSheetState,
                                        storeType = StoreType.Special,
                                        inCall = false
                                    )
                                }

                                it.path?.contains("bonus") == true -> {
                                    showFirstWeekBonusPopup(
                                        scope = scope,
                                        model = firstWeekBonusViewModel,
                                        state = firstWeekBonusPopupSheetState,
                                        user = userHolder,
                                        firstWeekBonusState = firstWeekBonusStateHolder,
                                        source = FirstWeekBonusPopupSource.RemoteNotification
                                    )
                                }

                                else -> {
                                    // Links the graph did not take and no pattern matched are only
                                    // logged.
                                    Log.e("DeepLink", "Failed to handle deep link: $it")
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Only synchronous failures are caught here; the popup helpers launch
                        // coroutines, and errors thrown inside those do not reach this block.
                        Log.e("DeepLink", "Error: ${e.stackTraceToString()}")
                    }
                }
            }

        }

        // Each resume fetches the user again with the current language and connectivity, then asks
        // for the product popup.
        lifecycleOwner.AddLifecycleEvent(Lifecycle.Event.ON_RESUME) {
            userViewModel.fetchUser(
                lang,
                isOnline = context.isOnline()
            )
            productViewModel.showProductPopup()
        }

        // The current entry and the bars follow the shown graph, its back stack and the user state.
        LaunchedEffect(userState, user, mainNavBackStack, navBackStack) {
            // The entry is set first because updateBarStates reads currentEntry to decide the
            // bars.
            setCurrentEntry(userHolder, mainNavBackStackState, navBackStackState, currentEntry)
            updateBarStates(mainViewModel, userStateHolder, userHolder, currentEntry)
        }

        // Remembers the entry shown once the user is known
        LaunchedEffect(user, mainNavBackStack, navBackStack) {
            // Taken from the main graph only. If that back stack is still null when the user
            // arrives, the check repeats on the next key change.
            if (user != null && startDestinationNavBackStackEntry.value == null) {
                startDestinationNavBackStackEntry.value = mainNavBackStack
            }
        }

        val permissionList = mainViewModel.permissionList.collectAsState().value
        // permissionsState is null while the list is null, so the effect below does nothing then.
        val permissionsState = permissionList?.let { list ->
            rememberMultiplePermissionsState(list)
        }

        // A new permission list starts a new system request for all of its entries.
        LaunchedEffect(permissionList) {
            permissionsState?.launchMultiplePermissionRequest()
        }

        // Runs on first composition and on every connectivity change; the token is refreshed
        // before the user data loads.
        LaunchedEffect(isConnected) {
            refreshTokenIfOnline(userViewModel, context)
            loadUserIfOnline(context, mainViewModel, blockViewModel, productViewModel, giftViewModel, followViewModel, userViewModel, lang, isConnectedState)
        }

        LaunchedEffect(userState.isLoading, user, startDestinationNavBackStackEntry.value) {
            // The flashing check waits until loading has finished, the user is known and the start
            // entry is set, and it runs again whenever these keys change and still pass.
            if (!userState.isLoading && user != null && startDestinationNavBackStackEntry.value != null) {
                mainViewModel.fetchFlashingCheck()
            }
        }

        // One fetch on first composition, with no language argument, separate from the resume
        // fetch.
        LaunchedEffect(Unit) {
            userViewModel.fetchUser(isOnline = context.isOnline())
        }

        // The popup waits for the start entry; then every other popup must be closed and the
        // current destination must allow its type.
        LaunchedEffect(
            startDestinationNavBackStackEntry.value,
            currentEntry.value,
            productPopupState,
            productState.isVisible,
            purchaseState,
            bonusPopupStreamerId,
            firstWeekBonusState
        ) {
            // State holders are passed so the function reads the latest values even if keys change
            // while it runs.
            updateCanShowProductPopup(
                productPopupState = rememberedProductPopupState,
                storePopupState = rememberedStorePopupState,
                currentEntry = currentEntry,
                purchaseState = rememberedPurchaseState,
                bonusPopupStreamerId = rememberedBonusPopupStreamerId,
                firstWeekBonusState = firstWeekBonusStateHolder,
                canShowProductPopupState = isProductPopupVisible
            )
            // Runs after the computation so it overrides it: with no start entry, the popup stays
            // hidden whatever the other states say.
            if (startDestinationNavBackStackEntry.value == null) isProductPopupVisible.value = false
        }

        // Also runs on first composition with a null id, so startUserServices is called before a
        // user exists; the unread count is fetched only once the id is known.
        LaunchedEffect(user?.id) {
            startUserServices(userHolder, userViewModel, blockViewModel, mainViewModel, activity, productViewModel, giftViewModel, followViewModel)
            user?.let {
                mainViewModel.fetchUnreadMessageCount(it.id)
            }
        }

        // The bonus list is reloaded when the user, ad config or connectivity changes, but only
        // while online and with a known user.
        LaunchedEffect(user?.id, adConfig, isConnected) {
            if (isConnected && user != null) {
                firstWeekBonusViewModel.getFirstWeekBonusList(user.country)
            }
        }

        // Restarted on each balance change; the coroutine reads the user through the holder, not
        // the captured value.
        LaunchedEffect(user?.balance) {
            mainActivityUserBalanceCoroutine(userHolder, mainViewModel)
        }

        // Restarted on each change of the user's total purchase.
        LaunchedEffect(user?.totalPurchase) {
            mainActivityTotalPurchaseCoroutine(userHolder, mainViewModel)
        }

        // The open flag follows the popup's visibility (a failed send shows it with no new request or
        // streamer); hiding also clears the one-opening flag of the effect below.
        LaunchedEffect(callingPopupState.isVisible) {
            mainActivityCallingPopupVisibilityCoroutine(callingPopupStateHolder, isCallingPopupOpen)
            if (!callingPopupState.isVisible) {
                isCallingPopupOpen.value = false
                hasNavigatedToCallingPopup.value = false
            }
        }

        // Keyed on the collected list, so the media are cached once the gifts have loaded.
        LaunchedEffect(gifts) {
            mainActivityGiftCacheCoroutine(giftViewModel, context)
        }

        // Reruns whenever store changes; rememberedStore lets the coroutine read later values
        // while it is still running.
        LaunchedEffect(store) {
            mainActivityProductCacheCoroutine(productViewModel, context, rememberedStore)
        }

        // An approved private call request opens the private call screen.
        LaunchedEffect(callingPopupState.request) {
            mainActivityPrivateCallCoroutine(callingViewModel, mainNavController, callingPopupStateHolder, userHolder, connectingToPrivateCall)
        }

        LaunchedEffect(callingPopupState.request, callingPopupState.streamerInfo) {
            // The saveable flag limits this to one opening of the calling popup overlay, even if
            // request or streamerInfo change again while the popup is visible.
            if (callingPopupState.isVisible && !hasNavigatedToCallingPopup.value) {
                hasNavigatedToCallingPopup.value = true
                isCallingPopupOpen.value = true
            }
        }

        // The bars and content share the State holders built above; MainScaffoldContent is built
        // and then invoked with the scaffold's inner padding.
        Scaffold(
            topBar = {
                AnimatedTopBarVisibility(topBarState, mainNavController, navController, userHolder, currentEntry, scope, productViewModel, storeSheetState).Content()
            },
            bottomBar = {
                AnimatedBottomBarVisibility(bottomBarState, mainNavController, navController, userHolder, currentEntry, unreadChatMessagesCounter).Content()
            },
            containerColor = background,
        ) { mainInnerPadding ->
            MainScaffoldContent(
                productViewModel = productViewModel,
                blockViewModel = blockViewModel,
                authNavController = navController,
                mainNavController = mainNavController,
                callingPopupViewModel = callingViewModel,
                storePopupSheetState = storeSheetState,
                firstWeekBonusPopupSheetState = firstWeekBonusPopupSheetState,
                context = context,
                userStateDelegate = userStateHolder,
                userDelegate = userHolder,
                topBarStateDelegate = topBarState,
                bottomBarStateDelegate = bottomBarState,
                callingStateDelegate = callingPopupStateHolder,
                giftListDelegate = rememberUpdatedState(gifts),
                blockListStateDelegate = rememberUpdatedState(blockedList),
                connectingToPrivateCallDelegate = connectingToPrivateCall,
                bannerImageDelegate = rememberUpdatedState(bannerImage),
                bubbleImageDelegate = rememberUpdatedState(bubbleImage),
                firstWeekBonusStateDelegate = firstWeekBonusStateHolder,
                followStateDelegate = rememberUpdatedState(followState),
                scope = scope,
                firstWeekBonusViewModel = firstWeekBonusViewModel,
                mainActivityViewModel = mainViewModel,
                activity = activity,
                freeCallEndedPopupParamsDelegate = freeCallEndedPopupParams,
                userViewModel = userViewModel,
                followViewModel = followViewModel,
                isCallingPopupVisibleDelegate = isCallingPopupOpen,
                purchaseStateDelegate = rememberedPurchaseState,
                storePopupStateDelegate = rememberedStorePopupState,
                purchaseViewModel = purchaseViewModel,
                canShowProductPopupDelegate = isProductPopupVisible,
                productPopupStateDelegate = rememberedProductPopupState,
                freeCallEndedPopupSheetState = freeCallEndedPopupSheetState,
                bonusPopupStreamerIdDelegate = rememberedBonusPopupStreamerId,
                isForceUpdatePopupVisibleDelegate = rememberUpdatedState(showForceUpdatePopup),
            )(mainInnerPadding)
        }
    }
}

/**
 * Suspends until the store flow has a non-null value, so a link that arrives before products load
 * opens the store once they do. In a call the sheet is shown; otherwise it is expanded.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal fun showStorePopup(scope: CoroutineScope, model: ProductViewModel, state: SheetState, storeType: StoreType, inCall: Boolean) {
    scope.launch {
        // A store asked for at start (a link) waits for the products, so it opens with its packages.
        model.store.filterNotNull().first()
        model.openStore(storeType, inCall)
        // The sheet animates only after openStore has run and 250 ms have passed.
        delay(250)
        if (inCall)
            state.show()
        else
            state.expand()
    }
}

/**
 * hide() suspends until the sheet is hidden, so the store closes only after that animation and 250
 * more ms.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal fun hideStorePopup(scope: CoroutineScope, state: SheetState, model: ProductViewModel) {
    scope.launch {
        state.hide()
        delay(250)
        model.closeStore()
    }
}

/**
 * If the user never becomes non-null, the launched coroutine waits until the scope is cancelled
 * and the popup never shows.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal fun showFirstWeekBonusPopup(
    scope: CoroutineScope,
    model: FirstWeekBonusViewModel,
    state: SheetState,
    user: State<User?>,
    firstWeekBonusState: State<FirstWeekBonusState>,
    source: FirstWeekBonusPopupSource,
) {
    scope.launch {
        // The country and nextAvailableBonus are read from the State holders when the coroutine
        // runs, not when the popup was requested. It waits for the user, whose id the popup needs.
        snapshotFlow { user.value }.filterNotNull().first()
        model.getFirstWeekBonusList(user.value?.country)
        model.displayFirstWeekBonusPopup(
            source,
            firstWeekBonusState.value.nextAvailableBonus
        )
        delay(250)
        state.show()
    }
}

/**
 * Same order as the store: hide the sheet, wait 250 ms, then close the popup state in the view
 * model.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal fun hideFirstWeekBonusPopup(
    scope: CoroutineScope,
    state: SheetState,
    model: FirstWeekBonusViewModel
) {
    scope.launch {
        state.hide()
        delay(250L)
        model.closePopup()
    }
}

/**
 * After a purchase, the product popup state and product list are refreshed and the user is
 * force-fetched with the purchase-success flag.
 */
private fun onPurchaseSucceeded(productViewModel: ProductViewModel, context: Context, userViewModel: UserViewModel) {
    productViewModel.onProductPopupBecomeVisible()
    productViewModel.fetchProducts()

    userViewModel.fetchUser(
        isPurchaseSucceeded = true,
        isOnline = context.isOnline(),
        forceFetch = true
    )
}

/**
 * With no activity found from the context, billing never starts and the package is marked as
 * failed.
 */
internal fun purchase(context: Context, activity: MainActivity, purchaseViewModel: PurchaseViewModel, productViewModel: ProductViewModel, userViewModel: UserViewModel, pp: ProductPackage) {
    context.findActivity()?.let {
        purchaseViewModel.purchase(it, pp) {
            onPurchaseSucceeded(productViewModel, context, userViewModel)
        }
    } ?: run {
        purchaseViewModel.setPurchaseFailure(pp)
    }
}

/**
 * Chooses where to go after a public call. Example: with no pending or approved request, if
 * showBonusPopupIfAvailable returns true the call screen is popped and Home opens. Otherwise the
 * screen is popped and the user goes to Discovery with free-call-ended params at the break point,
 * or to Search if not. With a request pending or approved, the screen is only popped.
 */
internal fun onPublicCallEnded(
    model: CallingPopupViewModel,
    mainActivityViewModel: MainActivityViewModel,
    controller: NavHostController,
    state: CallingPopupState,
    user: User?,
    freeCallEndedPopupParams: MutableState<FreeCallEndedPopupParams?>,
    userId: String,
    streamerId: String,
    streamerAvatarId: String,
    singleCallRequestUnderReview: Boolean
) {
    // A null request counts as neither approved nor pending.
    val requestedOrUnderReview = singleCallRequestUnderReview ||
        state.request?.status == StreamerRequestStatus.Approved ||
        state.request?.status == StreamerRequestStatus.Pending
    // The streamer is deselected before any navigation, on every path.
    model.deselectStreamer()
    // The bonus check runs only when nothing is requested or under review, because &&
    // short-circuits.
    if (!requestedOrUnderReview && mainActivityViewModel.showBonusPopupIfAvailable(userId)) {
        controller.popBackStack()
        controller.navigate(HomeScreenRoute)
        return
    }
    controller.popBackStack()
    if (!requestedOrUnderReview) {
        if (user != null && user.balance.isFreeFlowBreakPoint()) {
            controller.navigate(DiscoveryScreenRoute)
            freeCallEndedPopupParams.value = FreeCallEndedPopupParams(userId, streamerId, streamerAvatarId)
        } else {
            controller.navigate(SearchScreenRoute)
        }
    }
}

/**
 * Clears every scheduled notification, then schedules one per title at the same index in
 * timeMillis. An empty titles list only clears. A timeMillis list shorter than titles throws
 * IndexOutOfBoundsException partway through.
 */
internal fun scheduleFreeBonusNotifications(context: Context, titles: List<String>, timeMillis: List<Long>) {
    NotificationScheduler.clearAllScheduledNotifications(context)
    for ((index, message) in titles.withIndex()) {
        NotificationScheduler.scheduleNotification(
            context,
            timeMillis[index],
            message
        )
    }
}

/**
 * With no user, the product popup is closed and no ad is requested. Otherwise both callbacks close
 * the popup, and the second also shows the ad_not_loaded_message toast.
 */
internal suspend fun onWatchAdClick(appActivity: MainActivity, user: User?, mainViewModel: MainActivityViewModel, productViewModel: ProductViewModel, bonusType: AdRewardDto.BonusType) {
    if (user != null) {
        mainViewModel.showRewardedVideo(
            appActivity,
            user,
            bonusType,
            { productViewModel.closeProductPopup() },
            {
                productViewModel.closeProductPopup()
                Toast.makeText(appActivity, appActivity.getString(R.string.ad_not_loaded_message), Toast.LENGTH_SHORT).show()
            }
        )
    } else {
        productViewModel.closeProductPopup()
    }
}
