/*
 * Draws a white delete icon inside a Box whose size, shape and colour come entirely from the
 * caller's modifier.
 */
package com.braneno.app.chat_box.presentation.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.braneno.app.ui.theme.white

@Composable
fun DeleteChatBackgroundComponent(modifier: Modifier) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // The icon's own align(Alignment.CenterEnd) overrides the Box's TopStart default, so the
        // icon sits vertically centred at the end edge, 16 dp in from it.
        Icon(
            imageVector = Icons.Default.Delete,
            contentDescription = "Delete Chat Icon",
            modifier = Modifier
                .padding(end = 16.dp)
                .size(
                    40.dp
                )
                .align(Alignment.CenterEnd),
            tint = white
        )
    }
}
