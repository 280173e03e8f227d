/*
 * A lazy-list row that shows the get-coins button and hands its click handler straight through.
 */
package com.braneno.app.core.presentation.popups.first_week_bonus_popup

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
fun LazyItemScope.FirstWeekBonusGetCoinsItem(
    onGetCoinsClick: () -> Unit
) {
    GetCoinsButton(
        onClick = onGetCoinsClick
    )
}
