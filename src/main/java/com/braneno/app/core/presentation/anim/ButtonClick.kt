/*
 * Adds a clickable modifier that gives press feedback by shrinking and fading the element instead
 * of showing a ripple. It watches its own interaction source for the pressed state, runs that
 * state through a transition to spring-animate the scale and alpha, and applies both values in a
 * graphics layer in front of the click handler.
 */
package com.braneno.app.core.presentation.anim

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.graphicsLayer

@OptIn(ExperimentalFoundationApi::class)
fun Modifier.defaultClickable(
    enabled: Boolean = true,
    pressScaleFactor: Float = 0.97f,
    pressAlphaFactor: Float = 0.7f,
    onClick: () -> Unit,
): Modifier {
    // composed gives each call site its own remembered interaction source and transition state.
    return composed {
        val interactionSource = remember { MutableInteractionSource() }
        val isPressed by interactionSource.collectIsPressedAsState()

        val transition = updateTransition(targetState = isPressed, "default click")
        // With the defaults, pressing springs the scale from 1 to 0.97 (a 200 px button draws
        // about 194 px) and releasing springs it back.
        val scaleFactor by transition.animateFloat(
            transitionSpec = { spring() },
            label = "default click scale transition",
            targetValueByState = { isPressed ->
                if (isPressed) pressScaleFactor else 1f
            },
        )
        // Alpha likewise springs from 1 to 0.7 while pressed.
        val alphaValue by transition.animateFloat(
            transitionSpec = { spring() },
            label = "default click alpha transition",
            targetValueByState = { isPressed ->
                if (isPressed) pressAlphaFactor else 1f
            },
        )

        // graphicsLayer changes only how the element is drawn, so the layout size and touch area
        // stay the same while it shrinks.
        this
            .graphicsLayer {
                scaleX = scaleFactor
                scaleY = scaleFactor
                alpha = alphaValue
            }.combinedClickable(
                interactionSource = interactionSource,
                indication = null,
                enabled = enabled,
                onClick = onClick,
            )
    }
}
