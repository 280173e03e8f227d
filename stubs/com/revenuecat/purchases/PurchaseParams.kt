// Stand-in for RevenueCat Purchases (com.revenuecat.purchases:purchases; tried 8.10.0, 8.3.1, 7.12.0, 6.9.5: none
// served by Maven Central here). What a purchase is asked for.
package com.revenuecat.purchases

import android.app.Activity
import com.revenuecat.purchases.models.StoreProduct

class PurchaseParams private constructor(val activity: Activity, val storeProduct: StoreProduct) {

    class Builder(private val activity: Activity, private val storeProduct: StoreProduct) {
        fun build(): PurchaseParams = PurchaseParams(activity, storeProduct)
    }
}
