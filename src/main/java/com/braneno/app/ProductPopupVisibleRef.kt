/*
 * Exposes onProductPopupBecomeVisible as a callback that takes no arguments.
 */
package com.braneno.app

import com.braneno.app.core.presentation.viewmodels.ProductViewModel

internal fun productPopupVisibleRef(
    productViewModel: ProductViewModel,
): () -> Unit = productViewModel::onProductPopupBecomeVisible
