package com.braneno.app.core.presentation.components.top_bars

import androidx.compose.runtime.Composable

/**
 * Header of the first week bonus sheet: the user's coins and a close button, as the store's header.
 */
@Composable
fun TopBarFirstWeekBonus(
    coins: Int,
    close: () -> Unit
) {
    TopBarStore(userBalance = coins, showsDiscount = false, onClose = close)
}
