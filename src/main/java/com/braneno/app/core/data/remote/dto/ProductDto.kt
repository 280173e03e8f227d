/*
 * Holds a product record for kotlinx.serialization; every field is nullable with a null default,
 * so missing keys still decode.
 */
package com.braneno.app.core.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProductDto(
    val id: Int? = null,
    val coin: Int? = null,
    val image: String? = null,
    val name: String? = null,
    val price: Double? = null,
    @SerialName("list_price") val listPrice: Double? = null,
    val currency: String? = null,
    val save: Int? = null,
    val rank: Int? = null,
    @SerialName("banner_type") val bannerType: String? = null
)
