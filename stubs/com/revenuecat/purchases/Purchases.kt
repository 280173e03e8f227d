// Stand-in for RevenueCat Purchases (com.revenuecat.purchases:purchases; tried 8.10.0, 8.3.1, 7.12.0, 6.9.5: none
// served by Maven Central here). Billing stand-in: it sells nothing. getProducts answers the asked ids that its
// catalogue holds: the store account's products, read from stubs/billing-data/products.json (found from the working
// directory or a parent; the system property BILLING_DATA_DIR overrides the folder) into Purchases.standInProducts.
// purchase answers unpaid through onError unless test code sets Purchases.standInPaid.
package com.revenuecat.purchases

import com.revenuecat.purchases.interfaces.GetStoreProductsCallback
import com.revenuecat.purchases.interfaces.PurchaseCallback
import com.revenuecat.purchases.models.StoreProduct
import com.revenuecat.purchases.models.StoreTransaction
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.serialization.json.Json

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
        /** The catalogue as read from stubs/billing-data/products.json. */
        val catalogue: List<StoreProduct> =
            Json.decodeFromString<List<StoreProduct>>(File(dataDir(), "products.json").readText())

        /** Products getProducts may answer with: the catalogue; a test may take some out. */
        val standInProducts: MutableList<StoreProduct> = CopyOnWriteArrayList(catalogue)

        private fun dataDir(): File {
            System.getProperty("BILLING_DATA_DIR")?.let { return File(it) }
            return generateSequence(File("").absoluteFile) { it.parentFile }.map { File(it, "stubs/billing-data") }
                .firstOrNull { File(it, "products.json").exists() }
                ?: error("stubs/billing-data not found from ${File("").absolutePath}; set BILLING_DATA_DIR")
        }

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
