package com.braneno.app.chat.presentation.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.ui.theme.nunitoRegularTextStyle
import com.braneno.app.ui.theme.systemGray

/**
 * The time under a chat message, e.g. "17:05". Position and any backdrop come from the caller's
 * modifier.
 */
@Composable
fun MessageDateTextComponent(
    modifier: Modifier = Modifier,
    text: String,
    color: Color = systemGray
) {
    Text(
        text = text,
        modifier = modifier,
        style = nunitoRegularTextStyle.copy(
            color = color,
            fontSize = getNSp(12)
        )
    )
}
