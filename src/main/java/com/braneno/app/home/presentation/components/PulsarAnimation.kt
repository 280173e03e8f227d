package com.braneno.app.home.presentation.components

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.StartOffset
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braneno.app.R
import com.braneno.app.core.presentation.anim.Pulse
import com.braneno.app.core.presentation.components.AutoResizedText
import com.braneno.app.ui.theme.nunitoBlackTextStyle
import com.braneno.app.ui.theme.white

/**
 * Renders a pulsar animation with multiple overlapping circles and a centered text.
 */
@Composable
fun PulsarAnimation() {
    MultiplePulsarEffect()
}

/**
 * Renders multiple pulsar effects with overlapping circles and a centered text.
 *
 * @param count The number of pulsar effects to render.
 * @param maxRadius The maximum radius of the circles.
 * @param color The color of the circles.
 */
@Composable
private fun MultiplePulsarEffect(
    count: Int = 5,
    maxRadius: Float = 50f,
    color: Color = white,
) {
    // Staggered starts: with count 5 the delays are 0, 500, 1000, 1500 and 2000 ms, spreading the
    // rings across the 7000 ms cycle.
    val pulsarEffects = List(count) { index ->
        pulsarBuilder(maxRadius, 1000, startDelay = index * 500)
    }
    Box(Modifier.padding(top = 64.dp), contentAlignment = Alignment.Center){
        // The Canvas has no size, so its center sits at the Box center and the rings are drawn
        // around that point.
        Canvas(modifier = Modifier) {
            // The 0.3 color alpha multiplies the animated alpha, so a ring is never more than 30%
            // opaque.
            pulsarEffects.forEachIndexed { _, (radius, alpha) ->
                drawCircle(
                    color = color.copy(alpha = 0.3f),
                    radius = radius,
                    alpha = alpha
                )
            }
        }
        // Drawn after the Canvas so the text sits above the rings.
        Pulse(Modifier.fillMaxWidth(0.7f)) {
            AutoResizedText(
                modifier = Modifier.align(Alignment.Center),
                text = stringResource(R.string.tap_to_start),
                style = nunitoBlackTextStyle.copy(color = white, fontSize = 40.sp),
            )
        }
    }
}

/**
 * Building block of pulsar animations.
 *
 * @param maxRadius The maximum radius of the circle.
 * @param extent The extent of the pulsar animation.
 * @param startDelay The delay before starting the animation.
 * @return A pair of animated float values representing the radius and alpha of the circle.
 */
@Composable
private fun pulsarBuilder(
    maxRadius: Float,
    extent: Int,
    startDelay: Int,
): Pair<Float, Float> {
    // Radius grows from 10 to extent + maxRadius (1050 px with the defaults) over 7000 ms, then
    // restarts. Alpha starts 100 ms later, so the fade trails the growth.
    val infiniteTransition = rememberInfiniteTransition(label = "")

    // Radius animation
    val radius by infiniteTransition.animateFloat(
        initialValue = 10f,
        targetValue = extent + maxRadius,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 7000),
            repeatMode = RepeatMode.Restart,
            initialStartOffset = StartOffset(startDelay),
        ),
        label = ""
        // Offset to start animations at different times
    )

    // Alpha animation for fading effect
    val alpha by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = 0f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 7000),
            repeatMode = RepeatMode.Restart,
            initialStartOffset = StartOffset(startDelay + 100)
        ),
        label = ""
    )

    // Both values are read here during composition, so callers recompose on every animation frame.
    return radius to alpha

}
