/*
 * Builds a store model from DTOs: the companion invoke converts both product DTO lists, keeping
 * only products whose conversion is non-null, then looks up the popup product by id. Title,
 * message, banner and bubble images all come from the popup product's type, so they are null when
 * no popup matched.
 */
package com.braneno.app.core.domain.models

import com.braneno.app.core.data.remote.dto.ProductDto
import com.braneno.app.core.data.remote.dto.StoreDto
import com.braneno.app.core.domain.models.enums.ProductType

data class Store(
    val pageImage: String?,
    val popupProduct: Product?,
    val specialStoreType: ProductType?,
    val productList: List<Product>,
    val specialProductList: List<Product>
) {
    val title = popupProduct?.type?.getTitle()
    val message = popupProduct?.type?.getMessage()

    fun getBannerImage(language: String = "en") = popupProduct?.type?.getBanner(language)
    fun getBubbleImage(language: String = "en") = popupProduct?.type?.getBubble(language)

    companion object {
        operator fun invoke(
            dto: StoreDto?,
            productDtoList: List<ProductDto>,
            specialProductDtoList: List<ProductDto>
        ): Store {
            val productList = productDtoList.mapNotNull { Product(it) }
            val specialProductList = specialProductDtoList.mapNotNull { Product(it) }
            // The popup id is matched only against the special list, so an id present only in the
            // regular list yields no popup; a null dto also leaves pageImage null.
            val popupProduct = if (dto == null) null else specialProductList.firstOrNull {
                it.id == dto.popupProductId
            }

            return Store(
                dto?.pageImage,
                popupProduct,
                popupProduct?.type,
                productList,
                specialProductList
            )
        }
    }
}
