/*
 * Builds a store-type and free-currency callback that runs showStorePopup with the captured scope,
 * view model and sheet state.
 */
package com.braneno.app

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import com.braneno.app.core.domain.models.enums.StoreType
import com.braneno.app.core.presentation.viewmodels.ProductViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Both arguments are passed on to showStorePopup unchanged.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal fun storePopupHandler(
    scope: CoroutineScope,
    productViewModel: ProductViewModel,
    storePopupSheetState: SheetState,
): (storeType: StoreType, isFreeCurrencyStore: Boolean) -> Unit = { storeType, isFreeCurrencyStore ->
    showStorePopup(scope, productViewModel, storePopupSheetState, storeType, isFreeCurrencyStore)
}
