/*
 * Recomputes whether the product popup may be shown and writes the answer into
 * canShowProductPopupState.
 */
package com.braneno.app

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import com.braneno.app.core.domain.models.states.FirstWeekBonusState
import com.braneno.app.core.domain.models.states.ProductPopupState
import com.braneno.app.core.domain.models.states.PurchaseState
import com.braneno.app.core.domain.models.states.StorePopupState

suspend fun updateCanShowProductPopup(
    productPopupState: State<ProductPopupState>,
    storePopupState: State<StorePopupState>,
    currentEntry: MutableState<NavBackStackEntry?>,
    purchaseState: State<PurchaseState?>,
    bonusPopupStreamerId: State<String?>,
    firstWeekBonusState: State<FirstWeekBonusState>,
    canShowProductPopupState: MutableState<Boolean>
) {
    // True only if the product popup is visible, the store popup is not, the current entry allows
    // this popup type, the purchase state is null, no bonus streamer id is set and the first-week
    // bonus popup is hidden; a non-null purchase state alone forces false.
    canShowProductPopupState.value =
        productPopupState.value.isVisible &&
                !storePopupState.value.isVisible &&
                currentEntry.value.canShowProductPopup(productPopupState.value.type) &&
                purchaseState.value == null && bonusPopupStreamerId.value == null && !firstWeekBonusState.value.isVisible
}
