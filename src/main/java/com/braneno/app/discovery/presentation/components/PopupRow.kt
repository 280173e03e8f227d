/*
 * Supplies the row used by popup sheets. It is a Box that takes the caller's modifier first, adds
 * click handling and a fixed 56dp height, and centres an AutoResizedText title in it.
 */
package com.braneno.app.discovery.presentation.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.core.presentation.anim.defaultClickable
import com.braneno.app.core.presentation.components.AutoResizedText
import com.braneno.app.ui.theme.nunitoBoldTextStyle

/**
 * One tappable 56dp row of a popup with its title centred. Shape and background come from the
 * caller's modifier.
 */
@Composable
fun PopupRow(
    title: String,
    textColor: Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier comes first, so its width, clip and background are applied before the
    // click handling and the height are added.
    Box(
        modifier = modifier
            .defaultClickable(onClick = onClick)
            .height(56.dp),
        contentAlignment = Alignment.Center
    ) {
        // The title uses the caller's colour on the bold style at getNSp(18).
        AutoResizedText(
            text = title,
            style = nunitoBoldTextStyle.copy(
                color = textColor,
                fontSize = getNSp(18)
            )
        )
    }
}
