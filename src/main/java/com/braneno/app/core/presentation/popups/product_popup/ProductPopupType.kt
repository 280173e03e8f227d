/*
 * Lists the three variants a product popup can be shown as.
 */
package com.braneno.app.core.presentation.popups.product_popup

enum class ProductPopupType {
    Default,
    OutOfCoin,
    SubscribeForMessage
}
