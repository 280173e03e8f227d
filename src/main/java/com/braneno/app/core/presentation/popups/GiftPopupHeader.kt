/*
 * Builds the gift sheet's top row from two tap targets, the balance area and a close icon, each
 * passing its tap to its own callback. It keeps no state, and both actions are left to the caller.
 */
package com.braneno.app.core.presentation.popups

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
import com.braneno.app.core.presentation.anim.defaultClickable
import com.braneno.app.core.presentation.components.BalanceComponent
import com.braneno.app.ui.theme.white

/**
 * The gift sheet's header: the balance, which opens the store when tapped, and a close button.
 */
@Composable
fun GiftPopupHeader(
    balance: Int,
    onBalanceClick: () -> Unit,
    onCloseClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // BalanceComponent is called with the balance alone, so this wrapping Row carries the
        // click, and its whole area forwards to onBalanceClick.
        Row(modifier = Modifier.defaultClickable(onClick = onBalanceClick)) {
            BalanceComponent(balance)
        }
        // The close button matches the one in TopBarStore, so the headers of the two sheets look
        // the same.
        IconButton(onClick = onCloseClick) {
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = "close",
                tint = white
            )
        }
    }
}
