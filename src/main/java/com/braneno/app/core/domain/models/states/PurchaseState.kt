/*
 * Models a purchase as one of three sealed phases, purchasing, success or failure, each carrying
 * its product package; only a failure also carries a message.
 */
package com.braneno.app.core.domain.models.states

import com.braneno.app.core.domain.models.ProductPackage

sealed class PurchaseState {
    data class Purchasing(val productPackage: ProductPackage) : PurchaseState()
    data class Success(val productPackage: ProductPackage) : PurchaseState()
    data class Failure(val productPackage: ProductPackage, val message: String) : PurchaseState()
}
