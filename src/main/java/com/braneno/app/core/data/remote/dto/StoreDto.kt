/*
 * Decodes store data from JSON, mapping snake_case keys onto camelCase properties.
 */
package com.braneno.app.core.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so keys absent from the JSON still decode without error.
 */
@Serializable
data class StoreDto(
    val id: Int? = null,
    @SerialName("banner_image") val bannerImage: String? = null,
    @SerialName("page_image") val pageImage: String? = null,
    @SerialName("popup_product_id") val popupProductId: Int? = null,
)
