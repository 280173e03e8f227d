package com.braneno.app.core.domain.models

import com.braneno.app.R
import com.braneno.app.core.domain.models.enums.StoreType

/**
 * The store the popup shows: its packages, and for a special store its image, title and message.
 */
data class ActiveStore(
    val type: StoreType,
    val storeImage: String?,
    val packages: List<ProductPackage>,
    val showsDiscount: Boolean,
    val title: Int?,
    val description: Int?
) {
    val defaultBg: Int = R.drawable.bg_store_default
}
