/*
 * Shows the string resource stringId through AutoResizedText, using nunitoBlackTextStyle recolored
 * white and sized to fontSize, which defaults to 48 sp.
 */
package com.braneno.app.auth.presentation.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.TextUnit

import com.braneno.app.core.domain.utils.nSp
import com.braneno.app.core.presentation.components.AutoResizedText
import com.braneno.app.ui.theme.white
import com.braneno.app.ui.theme.nunitoBlackTextStyle

@Composable
fun Title(stringId: Int, modifier: Modifier = Modifier, fontSize: TextUnit = 48.nSp) {
    // Only color and fontSize are overridden. Every other style setting comes from
    // nunitoBlackTextStyle.
    AutoResizedText(
        modifier = modifier,
        text = stringResource(stringId),
        style = nunitoBlackTextStyle.copy(
            color = white,
            fontSize = fontSize,
        )
    )
}
