// Stand-in for RevenueCat Purchases (com.revenuecat.purchases:purchases; tried 8.10.0, 8.3.1, 7.12.0, 6.9.5: none
// served by Maven Central here). A store product with the members the app reads.
package com.revenuecat.purchases.models

import kotlinx.serialization.Serializable

@Serializable
data class StoreProduct(val id: String, val name: String, val price: Price)
