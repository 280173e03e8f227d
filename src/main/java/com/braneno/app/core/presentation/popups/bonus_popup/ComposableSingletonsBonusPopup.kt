/*
 * Stores reusable composable content blocks as top-level values, so each block is created once and
 * can be shared by every caller.
 */
package com.braneno.app.core.presentation.popups.bonus_popup

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Draws a white close icon and gives accessibility services a text label for it.
 */
val closeIconLambda: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = "close",
        tint = Color.White
    )
}
            
val getNowButtonLambda: @Composable () -> Unit = {
    GetNowButton()
}
