/*
 * Exposes showProductPopupForSubscribeForMessage on the product view model as a plain no-argument
 * callback.
 */
package com.braneno.app

import com.braneno.app.core.presentation.viewmodels.ProductViewModel

class SubscribeForMessageAction(private val productViewModel: ProductViewModel) : () -> Unit {
    override fun invoke() = productViewModel.showProductPopupForSubscribeForMessage()
}
