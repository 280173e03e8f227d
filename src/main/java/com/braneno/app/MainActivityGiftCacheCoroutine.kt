/*
 * Asks the gift view model to cache its media, using the given context.
 */
package com.braneno.app

import android.content.Context
import com.braneno.app.core.presentation.viewmodels.GiftViewModel

suspend fun mainActivityGiftCacheCoroutine(
    giftViewModel: GiftViewModel,
    context: Context
) {
    giftViewModel.cacheMedias(context)
}
