/*
 * Closes the free-call-ended sheet in three ordered steps: it hides the sheet, then clears its
 * params, then calls closeStore on the product view model.
 */
package com.braneno.app

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import com.braneno.app.core.presentation.popups.free_call_ended_popup.FreeCallEndedPopupParams
import com.braneno.app.core.presentation.viewmodels.ProductViewModel
import kotlinx.coroutines.delay

@OptIn(ExperimentalMaterial3Api::class)
internal suspend fun closeFreeCallEndedPopup(
    freeCallEndedPopupSheetState: SheetState,
    productViewModel: ProductViewModel,
    freeCallEndedPopupParams: MutableState<FreeCallEndedPopupParams?>,
) {
    // Suspends until the sheet's hide animation finishes.
    freeCallEndedPopupSheetState.hide()
    // The params stay set for 250 ms after hide returns, so they are cleared only after that
    // pause.
    delay(250)
    freeCallEndedPopupParams.value = null
    productViewModel.closeStore()
}
