/*
 * Decodes a product list reply, mapping the capitalized JSON keys Store, SpecialProductList and
 * ProductList onto properties.
 */
package com.braneno.app.core.data.remote.response

import com.braneno.app.core.data.remote.dto.ProductDto
import com.braneno.app.core.data.remote.dto.StoreDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each field defaults to null, so absent keys still decode.
 */
@Serializable
data class GetProductListResponse(
    @SerialName("Store") val store: StoreDto? = null,
    @SerialName("SpecialProductList") val specialProductList: List<ProductDto>? = null,
    @SerialName("ProductList") val productList: List<ProductDto>? = null
)
