/*
 * Draws a full-height, full-width continue button that shows a pulsing progress indicator instead
 * of its label while loading, and fades itself out when disabled.
 */
package com.braneno.app.auth.presentation.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ehsanmsz.mszprogressindicator.progressindicator.BallPulseProgressIndicator
import com.braneno.app.R
import com.braneno.app.core.presentation.components.AutoResizedText
import com.braneno.app.ui.theme.nunitoRegularTextStyle
import com.braneno.app.ui.theme.primary800
import com.braneno.app.ui.theme.white

@Composable
fun ContinueButton(
    enabled: Boolean = true,
    isLoading: Boolean = false,
    onClick: (() -> Unit)? = null
) {
    // Keyed on onClick, so the same handler instance survives recomposition until the callback
    // changes; a null onClick gives a handler that does nothing.
    val onClickHandler: () -> Unit = remember(onClick) {
        {
            onClick?.invoke()
        }
    }

    // The disabled look comes only from the 0.2 alpha, because the colors below are identical for
    // both states.
    val modifier = Modifier
        .height(54.dp)
        .fillMaxWidth()
        .alpha(if (enabled) 1.0f else 0.2f)

    val colors = ButtonDefaults.buttonColors(
        containerColor = primary800,
        contentColor = white,
        disabledContainerColor = primary800,
        disabledContentColor = white
    )

    // Only enabled blocks taps; isLoading does not, so callers must also pass enabled = false to
    // stop repeat taps during loading.
    Button(
        onClick = onClickHandler,
        modifier = modifier,
        enabled = enabled,
        colors = colors
    ) {
        // The indicator fully replaces the label rather than overlaying it.
        if (isLoading) {
            BallPulseProgressIndicator(
                color = Color.White,
                animationDuration = 700,
                ballDiameter = 10.dp
            )
        } else {
            AutoResizedText(
                text = stringResource(id = R.string.continue_button_text),
                style = nunitoRegularTextStyle.copy(
                    fontSize = 32.sp
                ),
                textAlign = TextAlign.Center
            )
        }
    }
}
