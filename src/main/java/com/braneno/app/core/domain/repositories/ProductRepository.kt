/*
 * Loads products and builds a Store from them, or returns null.
 */
package com.braneno.app.core.domain.repositories

import com.braneno.app.core.data.remote.services.ProductService
import com.braneno.app.core.domain.models.Store
import com.braneno.app.core.domain.utils.Result

class ProductRepository(
    private val service: ProductService
) {
    suspend fun getStore(): Store? {
        // Both a failed call and a successful one with no data give null, while missing product
        // lists become empty lists.
        return when (val data = service.getProducts()) {
            is Result.Failure -> null
            is Result.Success -> data.data?.let {
                Store(
                    it.store,
                    it.productList.orEmpty(),
                    it.specialProductList.orEmpty()
                )
            }
        }
    }
}
