// Stand-in for MszProgressIndicator (com.ehsanmsz:msz-progress-indicator; tried 0.8.0, 0.7.0: not served by Maven
// Central here). Three balls in a row that shrink and grow one after another, drawn on a Canvas.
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.PI
import kotlin.math.sin

/**
 * [animationDuration] is one full pulse cycle in milliseconds; the balls are [ballDiameter] wide at their largest,
 * half a diameter apart.
 */
@Composable
fun BallPulseProgressIndicator(
    modifier: Modifier = Modifier,
    color: Color = Color.White,
    animationDuration: Int = 700,
    ballDiameter: Dp = 10.dp,
) {
    val progress by rememberInfiniteTransition(label = "BallPulse").animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(animationDuration, easing = LinearEasing), RepeatMode.Restart),
        label = "BallPulseProgress",
    )
    val ballCount = 3
    Canvas(modifier.size(ballDiameter * ballCount + ballDiameter / 2 * (ballCount - 1), ballDiameter)) {
        val diameter = size.height
        val step = (size.width - diameter) / (ballCount - 1)
        for (i in 0 until ballCount) {
            val phase = ((progress - i * 0.15f) % 1f + 1f) % 1f
            val scale = 1f - 0.7f * sin(PI * phase).toFloat()
            drawCircle(
                color = color,
                radius = diameter / 2 * scale,
                center = Offset(diameter / 2 + step * i, size.height / 2),
            )
        }
    }
}
