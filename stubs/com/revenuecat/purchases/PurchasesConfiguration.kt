// Stand-in for RevenueCat Purchases (com.revenuecat.purchases:purchases; tried 8.10.0, 8.3.1, 7.12.0, 6.9.5: none
// served by Maven Central here). Holds what configure is given.
package com.revenuecat.purchases

import android.content.Context

class PurchasesConfiguration private constructor(val context: Context, val apiKey: String) {

    class Builder(private val context: Context, private val apiKey: String) {
        fun build(): PurchasesConfiguration = PurchasesConfiguration(context, apiKey)
    }
}
