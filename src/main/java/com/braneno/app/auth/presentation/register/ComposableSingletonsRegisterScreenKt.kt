/*
 * Holds one reusable composable lambda that draws the register chest drawable as an image.
 */
package com.braneno.app.auth.presentation.register

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.braneno.app.R

internal val lambda1: @Composable () -> Unit = {
    Image(
        painter = painterResource(R.drawable.ic_register_chest),
        contentDescription = "login chest",
        modifier = Modifier
                .fillMaxWidth(0.25f)
                .aspectRatio(1f))
}
