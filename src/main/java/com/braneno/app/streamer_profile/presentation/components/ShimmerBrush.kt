/*
 * Returns a linear gradient whose end point is driven by an infinite transition, for painting
 * loading placeholders. It must be called inside composition, and each call site keeps its own
 * transition.
 */
package com.braneno.app.streamer_profile.presentation.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * A light band that sweeps diagonally over a grey placeholder, over and over.
 */
@Composable
fun shimmerBrush(): Brush {
    // The faint middle stop sits between two stronger stops and forms the band that moves.
    val colors = listOf(
        Color.LightGray.copy(alpha = 0.6f),
        Color.LightGray.copy(alpha = 0.2f),
        Color.LightGray.copy(alpha = 0.6f),
    )
    // translate runs from 0 to 1000 in 1000 ms at linear speed and then jumps back to 0, so the
    // gradient's end moves 1 unit per millisecond on each axis.
    val translate by rememberInfiniteTransition(label = "Shimmer").animateFloat(
        initialValue = 0f,
        targetValue = 1000f,
        animationSpec = infiniteRepeatable(tween(1000, easing = LinearEasing), RepeatMode.Restart),
        label = "ShimmerTranslate",
    )
    // The start stays at the origin while the end moves along the diagonal. At translate 500 the
    // gradient spans 0,0 to 500,500, and past that end point the default clamp repeats the last
    // colour.
    return Brush.linearGradient(
        colors = colors,
        start = Offset.Zero,
        end = Offset(translate, translate),
    )
}
