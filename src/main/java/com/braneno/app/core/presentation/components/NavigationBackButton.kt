/*
 * Draws a back-arrow icon button inside a full-height column 48dp wide, with the button pinned to
 * the top, and passes the caller's onClick straight to it.
 */
package com.braneno.app.core.presentation.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.braneno.app.R

@Composable
fun NavigationBackButton(
    visible: Boolean = true,
    onClick: () -> Unit,
) {
    // fillMaxHeight stretches the column to the parent's height, which is what lets the Top
    // arrangement place the button at the upper edge.
    Column(
        modifier = Modifier
            .fillMaxHeight()
            .width(48.dp),
        verticalArrangement = Arrangement.Top, // Align NavigationIcon at the top
        horizontalAlignment = Alignment.Start,
    ) {
        // When visible is false the empty column still takes its 48dp width, so neighbouring
        // content stays in the same place whether or not the button is shown.
        if (visible) {
            IconButton(
                onClick = onClick,
                modifier = Modifier.fillMaxWidth(),
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_back),
                    contentDescription = stringResource(R.string.navigate_back_button_icon_content_description),
                )
            }
        }
    }
}
