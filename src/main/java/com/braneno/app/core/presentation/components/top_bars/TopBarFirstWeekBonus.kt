package com.braneno.app.core.presentation.components.top_bars

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.braneno.app.core.presentation.components.BalanceComponent
import com.braneno.app.ui.theme.white

/**
 * Header of the first week bonus sheet: the user's coins and a close button.
 */
@Composable
fun TopBarFirstWeekBonus(
    coins: Int,
    close: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        BalanceComponent(coins)
        IconButton(onClick = close) {
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = "close",
                tint = white
            )
        }
    }
}
