/*
 * Gives the main scaffold named accessors for its Compose states and named entry points to the
 * popup and purchase functions of this package. Each read function returns the state's current
 * value. Called during composition, that read subscribes the caller to changes, exactly as a
 * direct .value read would. The show, close and purchase members only forward their arguments to
 * top-level functions. The file-level functions at the end read a few more states the same way,
 * outside the object.
 */
package com.braneno.app

import android.content.Context
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import com.braneno.app.calling_popup.domain.CallingPopupState
import com.braneno.app.core.domain.models.Gift
import com.braneno.app.core.domain.models.ProductPackage
import com.braneno.app.core.domain.models.User
import com.braneno.app.core.domain.models.enums.FirstWeekBonusPopupSource
import com.braneno.app.core.domain.models.enums.StoreType
import com.braneno.app.core.domain.models.states.FirstWeekBonusState
import com.braneno.app.core.domain.models.states.ProductPopupState
import com.braneno.app.core.domain.models.states.PurchaseState
import com.braneno.app.core.domain.models.states.StorePopupState
import com.braneno.app.core.domain.models.states.UserState
import com.braneno.app.core.presentation.popups.free_call_ended_popup.FreeCallEndedPopupParams
import com.braneno.app.core.presentation.viewmodels.FirstWeekBonusViewModel
import com.braneno.app.core.presentation.viewmodels.ProductViewModel
import com.braneno.app.core.presentation.viewmodels.PurchaseViewModel
import com.braneno.app.core.presentation.viewmodels.UserViewModel
import com.braneno.app.discovery.domain.models.BlockedUser
import com.braneno.app.follow.presentation.view_models.FollowState
import kotlinx.coroutines.CoroutineScope

/**
 * Readers of the states MainActivityContent hands to the scaffold, and the popup helpers of
 * MainActivityContent.kt under the names the scaffold uses.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal object MainActivityOnCreateHelper {
    /**
     * Nullable states return null unchanged. The MutableState parameters below are only read,
     * never written.
     */
    fun readUserState(state: State<UserState>) = state.value
    fun readUser(state: State<User?>) = state.value
    fun readTopBarType(state: State<TopBarType?>) = state.value
    fun readBottomBarState(state: State<Boolean>) = state.value
    fun readCallingState(state: State<CallingPopupState>) = state.value
    fun readGiftList(state: State<List<Gift>>) = state.value
    fun readBlockList(state: State<List<BlockedUser>>) = state.value
    fun readConnectingToPrivateCall(state: MutableState<Boolean>) = state.value
    fun readBannerImage(state: State<Int?>) = state.value
    fun readBubbleImage(state: State<Int?>) = state.value
    fun readFirstWeekBonusState(state: State<FirstWeekBonusState>) = state.value
    fun readFollowState(state: State<FollowState>) = state.value
    fun readIsCallingPopupVisible(state: MutableState<Boolean>) = state.value
    fun readPurchaseState(state: State<PurchaseState?>) = state.value
    fun readStorePopupState(state: State<StorePopupState>) = state.value
    fun readCanShowProductPopup(state: MutableState<Boolean>) = state.value
    fun readProductPopupState(state: State<ProductPopupState>) = state.value
    fun readFreeCallEndedPopupParams(state: MutableState<FreeCallEndedPopupParams?>) = state.value
    fun readBonusPopupStreamerId(state: State<String?>) = state.value
    fun readIsForceUpdatePopupVisible(state: State<Boolean>) = state.value

    /**
     * Forwarding to showStorePopup by its package-qualified name is needed, because inside the
     * object an unqualified call would resolve to this member itself and recurse.
     */
    fun showStorePopup(scope: CoroutineScope, model: ProductViewModel, state: SheetState, storeType: StoreType, inCall: Boolean) =
        com.braneno.app.showStorePopup(scope, model, state, storeType, inCall)

    /**
     * The close members forward to the hide functions, whose names differ, so they need no
     * qualification.
     */
    fun closeStorePopup(scope: CoroutineScope, state: SheetState, model: ProductViewModel) =
        hideStorePopup(scope, state, model)

    fun showFirstWeekBonusPopup(
        scope: CoroutineScope,
        model: FirstWeekBonusViewModel,
        state: SheetState,
        user: State<User?>,
        firstWeekBonusState: State<FirstWeekBonusState>,
        source: FirstWeekBonusPopupSource,
    ) = com.braneno.app.showFirstWeekBonusPopup(scope, model, state, user, firstWeekBonusState, source)

    fun closeFirstWeekBonusPopup(scope: CoroutineScope, state: SheetState, model: FirstWeekBonusViewModel) =
        hideFirstWeekBonusPopup(scope, state, model)

    /**
     * Qualified for the same reason as showStorePopup. The package is passed through as given, and
     * any result is whatever the top-level purchase returns.
     */
    fun purchase(context: Context, activity: MainActivity, purchaseViewModel: PurchaseViewModel, productViewModel: ProductViewModel, userViewModel: UserViewModel, pp: ProductPackage) =
        com.braneno.app.purchase(context, activity, purchaseViewModel, productViewModel, userViewModel, pp)

    /**
     * Being suspend, this can only be called from a coroutine, such as a launched scope or a
     * LaunchedEffect.
     */
    suspend fun closeFreeCallEndedPopup(
        freeCallEndedPopupSheetState: SheetState,
        productViewModel: ProductViewModel,
        freeCallEndedPopupParams: MutableState<FreeCallEndedPopupParams?>,
    ) = com.braneno.app.closeFreeCallEndedPopup(freeCallEndedPopupSheetState, productViewModel, freeCallEndedPopupParams)
}

/**
 * These top-level readers sit outside the object and are called without the object prefix. Like
 * the members, each one returns .value and so subscribes a composable caller to the state.
 */
internal fun currentUser(userState: State<User?>) = userState.value

internal fun currentEntry(currentEntryState: State<NavBackStackEntry?>) = currentEntryState.value

internal fun topBarType(topBarState: State<TopBarType?>) = topBarState.value

internal fun bottomBarVisible(bottomBarState: State<Boolean>) = bottomBarState.value

internal fun unreadMessageCount(unreadMessageCountState: State<Int>) = unreadMessageCountState.value
