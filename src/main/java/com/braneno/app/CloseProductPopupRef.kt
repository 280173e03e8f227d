/*
 * Exposes the product view model's closeProductPopup as a no-argument callback.
 */
package com.braneno.app

import com.braneno.app.core.presentation.viewmodels.ProductViewModel

internal fun closeProductPopupRef(
    productViewModel: ProductViewModel,
): () -> Unit = productViewModel::closeProductPopup
