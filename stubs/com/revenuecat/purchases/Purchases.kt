// Stand-in for RevenueCat Purchases (com.revenuecat.purchases:purchases; tried 8.10.0, 8.3.1, 7.12.0, 6.9.5: none
// served by Maven Central here). Billing stand-in: it sells nothing. getProducts answers only with products a test
// has put in Purchases.standInProducts (none by default); purchase answers unpaid through onError unless test code
// sets Purchases.standInPaid.
package com.revenuecat.purchases

import com.revenuecat.purchases.interfaces.GetStoreProductsCallback
import com.revenuecat.purchases.interfaces.PurchaseCallback
import com.revenuecat.purchases.models.StoreProduct
import com.revenuecat.purchases.models.StoreTransaction
import java.util.concurrent.CopyOnWriteArrayList

class Purchases private constructor(val configuration: PurchasesConfiguration) {

    /** Every purchase asked for, in order. */
    val purchaseRequests: MutableList<PurchaseParams> = CopyOnWriteArrayList()

    fun getProducts(productIds: List<String>, callback: GetStoreProductsCallback) {
        callback.onReceived(standInProducts.filter { it.id in productIds })
    }

    fun purchase(purchaseParams: PurchaseParams, callback: PurchaseCallback) {
        purchaseRequests.add(purchaseParams)
        if (standInPaid) return callback.onCompleted(StoreTransaction(), CustomerInfo())
        callback.onError(
            PurchasesError("Purchases are not available (billing stand-in: nothing is sold here)"),
            false
        )
    }

    companion object {
        /** Products getProducts may answer with; tests add to it. Empty by default. */
        val standInProducts: MutableList<StoreProduct> = CopyOnWriteArrayList()

        /** Only test code sets this: purchases then complete as paid. */
        @Volatile
        var standInPaid = false

        @Volatile
        var logLevel: LogLevel? = null

        @Volatile
        private var instance: Purchases? = null

        val sharedInstance: Purchases
            get() = instance
                ?: throw IllegalStateException("Purchases.configure has not been called")

        fun configure(configuration: PurchasesConfiguration): Purchases =
            Purchases(configuration).also { instance = it }
    }
}
