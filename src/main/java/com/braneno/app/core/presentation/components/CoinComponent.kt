/*
 * Draws the coin icon as a fixed 20dp centred image.
 */
package com.braneno.app.core.presentation.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.braneno.app.R

@Composable
fun CoinComponent(modifier: Modifier = Modifier) {
    // The 20dp size is appended after the caller's modifier, so padding or click handlers passed
    // in still take effect.
    Image(
        painter = painterResource(R.drawable.homepage_coin),
        contentDescription = "coin",
        modifier = modifier.size(20.dp),
        alignment = Alignment.Center,
    )
}
