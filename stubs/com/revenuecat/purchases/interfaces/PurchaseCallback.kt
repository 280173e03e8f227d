// Stand-in for RevenueCat Purchases (com.revenuecat.purchases:purchases; tried 8.10.0, 8.3.1, 7.12.0, 6.9.5: none
// served by Maven Central here).
package com.revenuecat.purchases.interfaces

import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.models.StoreTransaction

interface PurchaseCallback {
    fun onCompleted(storeTransaction: StoreTransaction, customerInfo: CustomerInfo)
    fun onError(error: PurchasesError, userCancelled: Boolean)
}
