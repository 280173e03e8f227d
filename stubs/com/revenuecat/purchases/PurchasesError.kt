// Stand-in for RevenueCat Purchases (com.revenuecat.purchases:purchases; tried 8.10.0, 8.3.1, 7.12.0, 6.9.5: none
// served by Maven Central here).
package com.revenuecat.purchases

class PurchasesError(val message: String) {
    override fun toString(): String = "PurchasesError(message=$message)"
}
