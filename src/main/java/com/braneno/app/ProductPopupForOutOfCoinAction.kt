/*
 * Turns showProductPopupForOutOfCoin on the product view model into a () -> Unit callback.
 */
package com.braneno.app

import com.braneno.app.core.presentation.viewmodels.ProductViewModel

class ProductPopupForOutOfCoinAction(private val productViewModel: ProductViewModel) : () -> Unit {
    override fun invoke() = productViewModel.showProductPopupForOutOfCoin()
}
