/*
 * Holds two reusable composable lambdas for the product popup: one draws a white close icon
 * described as "close", the other shows GetNowButton.
 */
package com.braneno.app.core.presentation.popups.product_popup

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Suppress("unused")
internal object ComposableSingletonsProductPopupKt {
  internal val `lambda-1`: @Composable () -> Unit =
    {
      Icon(Icons.Default.Close, "close", tint = Color.White)
    }

  internal val `lambda-2`: @Composable () -> Unit =
    {
      GetNowButton()
    }
}
