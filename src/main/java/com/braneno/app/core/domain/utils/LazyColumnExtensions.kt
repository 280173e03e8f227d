/*
 * Checks whether a lazy list has scrolled to its end.
 */
package com.braneno.app.core.domain.utils

import androidx.compose.foundation.lazy.LazyListState

fun LazyListState.reachedBottom(buffer: Int = 1): Boolean {
    val lastVisibleItem = this.layoutInfo.visibleItemsInfo.lastOrNull()
    // With 10 items and buffer 1 this is true once index 9 is visible; an empty list or a last
    // visible index of 0 gives false.
    return lastVisibleItem?.index != 0 && lastVisibleItem?.index == this.layoutInfo.totalItemsCount - buffer
}
