// Stand-in for RevenueCat Purchases (com.revenuecat.purchases:purchases; tried 8.10.0, 8.3.1, 7.12.0, 6.9.5: none
// served by Maven Central here). A price as the store shows it (formatted), in millionths of the currency unit.
package com.revenuecat.purchases.models

import kotlinx.serialization.Serializable

@Serializable
data class Price(val formatted: String, val amountMicros: Long, val currencyCode: String)
