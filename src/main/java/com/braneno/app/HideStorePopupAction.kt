/*
 * Binds the scope, store sheet state and product view model to hideStorePopup, giving a
 * no-argument callback that closes the store popup with the same objects on every call.
 */
package com.braneno.app

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import com.braneno.app.core.presentation.viewmodels.ProductViewModel
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterial3Api::class)
class HideStorePopupAction(
    private val scope: CoroutineScope,
    private val storePopupSheetState: SheetState,
    private val productViewModel: ProductViewModel
) : () -> Unit {
    override fun invoke() {
        hideStorePopup(
            scope = scope,
            state = storePopupSheetState,
            model = productViewModel
        )
    }
}
