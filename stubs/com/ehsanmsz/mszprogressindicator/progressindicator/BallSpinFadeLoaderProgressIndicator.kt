// Stand-in for MszProgressIndicator (com.ehsanmsz:msz-progress-indicator; tried 0.8.0, 0.7.0: not served by Maven
// Central here). Eight dots on a ring whose brightness and size fade one after another around it, drawn
// on a Canvas.
package com.ehsanmsz.mszprogressindicator.progressindicator

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * The dots' centres lie on a ring of radius [indicatorRadius] around the middle of the space given by [modifier];
 * each dot's radius is [indicatorStrokeWidth] at its brightest. [animationDuration] is one full round in milliseconds.
 */
@Composable
fun BallSpinFadeLoaderProgressIndicator(
    modifier: Modifier = Modifier,
    indicatorColor: Color = Color.White,
    indicatorRadius: Dp = 6.dp,
    indicatorStrokeWidth: Dp = 2.dp,
    animationDuration: Int = 1000,
) {
    val progress by rememberInfiniteTransition(label = "BallSpinFadeLoader").animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(animationDuration, easing = LinearEasing), RepeatMode.Restart),
        label = "BallSpinFadeLoaderProgress",
    )
    val dotCount = 8
    Canvas(modifier) {
        val ring = indicatorRadius.toPx()
        val dot = indicatorStrokeWidth.toPx()
        for (i in 0 until dotCount) {
            // 1 for the dot the sweep has just reached, falling towards 0 for the ones it passed earlier.
            val fade = 1f - ((progress - i.toFloat() / dotCount) % 1f + 1f) % 1f
            val angle = 2 * PI * i / dotCount
            drawCircle(
                color = indicatorColor,
                radius = dot * (0.5f + 0.5f * fade),
                center = Offset(center.x + ring * cos(angle).toFloat(), center.y + ring * sin(angle).toFloat()),
                alpha = 0.25f + 0.75f * fade,
            )
        }
    }
}
