/*
 * Declares a single suspend call that fetches the product list from the products/list endpoint,
 * returned inside Result.
 */
package com.braneno.app.core.data.remote.services

import com.braneno.app.core.data.remote.response.GetProductListResponse
import com.braneno.app.core.domain.utils.Result

interface ProductService {

    suspend fun getProducts(): Result<GetProductListResponse>

    sealed class Endpoints(val url: String) {
        data object Get : Endpoints(url = "products/list")
    }
}
