/*
 * Caches product media through the product view model only once the product store state holds a
 * value; while the store is null nothing happens.
 */
package com.braneno.app

import android.content.Context
import androidx.compose.runtime.State
import com.braneno.app.core.domain.models.Store
import com.braneno.app.core.presentation.viewmodels.ProductViewModel

suspend fun mainActivityProductCacheCoroutine(
    productViewModel: ProductViewModel,
    context: Context,
    productStoreState: State<Store?>
) {
    productStoreState.value?.let {
        productViewModel.cacheMedias(context)
    }
}
