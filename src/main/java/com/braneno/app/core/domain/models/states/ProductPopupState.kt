/*
 * Describes the product popup through the package it shows, its visibility and its type; the
 * defaults give no package, a hidden popup and the Default type.
 */
package com.braneno.app.core.domain.models.states

import com.braneno.app.core.domain.models.ProductPackage
import com.braneno.app.core.presentation.popups.product_popup.ProductPopupType

data class ProductPopupState (
    val productPackage: ProductPackage? = null,
    val isVisible: Boolean = false,
    val type: ProductPopupType = ProductPopupType.Default
)
