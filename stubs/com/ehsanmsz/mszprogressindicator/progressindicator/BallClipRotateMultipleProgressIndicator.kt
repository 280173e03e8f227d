// Stand-in for MszProgressIndicator (com.ehsanmsz:msz-progress-indicator; tried 0.8.0, 0.7.0: not served by Maven
// Central here). Two pairs of arcs, an outer one [containerSize] wide and an inner one [ballSize] wide, that
// turn in opposite directions while pulsing, drawn on a Canvas.
package com.ehsanmsz.mszprogressindicator.progressindicator

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.PI
import kotlin.math.sin

/** [animationDuration] is one full turn in milliseconds. */
@Composable
fun BallClipRotateMultipleProgressIndicator(
    modifier: Modifier = Modifier,
    ballColor: Color = Color.White,
    ballSize: Dp = 12.dp,
    containerSize: Dp = 32.dp,
    animationDuration: Int = 1000,
) {
    val progress by rememberInfiniteTransition(label = "BallClipRotateMultiple").animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(animationDuration, easing = LinearEasing), RepeatMode.Restart),
        label = "BallClipRotateMultipleProgress",
    )
    Canvas(modifier.size(containerSize)) {
        val stroke = Stroke(width = containerSize.toPx() / 16, cap = StrokeCap.Round)
        val scale = 1f - 0.3f * sin(PI * progress).toFloat()
        val outer = (containerSize.toPx() - stroke.width) * scale
        val inner = (ballSize.toPx() - stroke.width) * scale
        rotate(360f * progress) {
            arcPair(ballColor, outer, stroke)
        }
        rotate(-360f * progress) {
            arcPair(ballColor, inner, stroke)
        }
    }
}

private fun DrawScope.arcPair(color: Color, diameter: Float, stroke: Stroke) {
    val topLeft = Offset(center.x - diameter / 2, center.y - diameter / 2)
    for (start in listOf(-45f, 135f)) {
        drawArc(color, start, 90f, useCenter = false, topLeft = topLeft, size = Size(diameter, diameter), style = stroke)
    }
}
