/*
 * Pairs a Product with its StoreProduct to show a crossed-out list price derived from the store
 * price and the product's save percentage.
 */
package com.braneno.app.core.domain.models

import com.revenuecat.purchases.models.StoreProduct

data class ProductPackage(
    val product: Product,
    val rcPackage: StoreProduct,
) {
    val listPrice: String
        get() {
            val price = (rcPackage.price.amountMicros / 1e6F)
            val listPrice = price.let {
                // A save of 0 is treated as 90, so a price of 9.99 gives (9.99 + 0.01) / 10 * 100
                // - 0.01 = 99.99.
                val save = if (product.save == 0) 90 else product.save
                it.plus(0.01)
                    .div(100 - save)
                    .times(100).minus(0.01)
            }
            return price.toString(listPrice)
        }

    private fun Float.toString(listPrice: Double): String {
        val listPriceString = "%,.2f".format(listPrice)
        val priceString = "%,.2f".format(this)
        // If the formatted store price lacks this exact two-decimal text, it is returned
        // unchanged.
        return rcPackage.price.formatted.replace(priceString, listPriceString)
    }
}
