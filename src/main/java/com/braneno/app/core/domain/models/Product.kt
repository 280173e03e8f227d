/*
 * Maps a ProductDto to a Product, returning null when id, coin, image or name is missing; save and
 * rank fall back to 0, and type is built by ProductType from bannerType.
 */
package com.braneno.app.core.domain.models

import com.braneno.app.core.data.remote.dto.ProductDto
import com.braneno.app.core.domain.models.enums.ProductType

data class Product(
    val id: Int,
    val coin: Int,
    val image: String,
    val name: String,
    val save: Int,
    val rank: Int,
    val type: ProductType,
) {

    /**
     * Joins the type's prefix with the name, so a prefix "p_" and name "gold" give "p_gold".
     */
    val rcId: String
        get() {
            return type.getPrefix() + name
        }

    companion object {
        operator fun invoke(dto: ProductDto): Product? {
            if (dto.id == null || dto.coin == null || dto.image == null || dto.name == null) {
                return null
            }
            return Product(
                id = dto.id!!,
                coin = dto.coin!!,
                image = dto.image!!,
                name = dto.name!!,
                save =  dto.save ?: 0,
                rank = dto.rank ?: 0,
                type = ProductType(dto.bannerType),
            )
        }
    }
}
