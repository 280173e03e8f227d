/*
 * Wraps any composable content in a Box whose scale loops endlessly between 1 and targetScale, so
 * the content steadily grows and shrinks in place.
 */
package com.braneno.app.core.presentation.anim

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale

@Composable
fun Pulse(
    modifier: Modifier = Modifier,
    targetScale: Float = 1.1f,
    durationMillis: Int = 1000,
    label: String = "pulse",
    content: @Composable () -> Unit,
) {
    val transition = rememberInfiniteTransition(label = label)

    // RepeatMode.Reverse runs each cycle from 1 to targetScale over durationMillis and then back
    // again, so with the defaults the content swells to 110% in one second and returns in the
    // next.
    val scale by transition.animateFloat(
        initialValue = 1f,
        targetValue = targetScale,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = durationMillis),
            repeatMode = RepeatMode.Reverse
        ),
        label = label
    )

    Box(
        modifier = modifier.scale(scale)
    ) {
        content()
    }
}
