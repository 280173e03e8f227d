/*
 * Shows text that shrinks its font until it fits its bounds, keeping it invisible until then. Each
 * layout pass reports to onTextLayout. On overflow, a smaller font size is stored in state, which
 * triggers another layout, and this repeats until the text fits. At that point shouldDraw lets
 * drawWithContent paint it.
 */
package com.braneno.app.core.presentation.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.isUnspecified

@Composable
fun AutoResizedText(
    modifier: Modifier = Modifier,
    text: String,
    style: TextStyle = MaterialTheme.typography.bodyMedium,
    color: Color = style.color,
    textAlign: TextAlign = TextAlign.Center,
    maxLines: Int = 1,
    maxFontSize: TextUnit? = null,
    decoration: TextDecoration = TextDecoration.None,
) {
    var resizedTextStyle by remember { mutableStateOf(style) }
    // Stays false until a layout fits, so sizes that overflow are never painted.
    var shouldDraw by remember { mutableStateOf(false) }

    val minFontSize = MaterialTheme.typography.bodyMedium.fontSize

    val onTextLayout = remember(minFontSize, maxFontSize) {
        { result: TextLayoutResult ->
            if (!result.didOverflowWidth && !result.didOverflowHeight) {
                shouldDraw = true
            } else {
                // An unspecified font size has nothing to scale from, so the next try falls back
                // to bodyMedium's size.
                var nextFontSize = minFontSize
                if (!resizedTextStyle.fontSize.isUnspecified) {
                    // Each overflow shrinks the size by 5%: 20.sp becomes 19.sp, then 18.05.sp,
                    // and so on until the text fits.
                    nextFontSize = resizedTextStyle.fontSize * 0.95

                    // prevent the font size from exceeding maxFontSize
                    if (maxFontSize != null && nextFontSize > maxFontSize) {
                        nextFontSize = maxFontSize
                    }
                }

                // Writing this state recomposes Text with the new style, which starts the next
                // layout and callback.
                resizedTextStyle = resizedTextStyle.copy(fontSize = nextFontSize)
            }
        }
    }

    Text(
        text = text,
        modifier = modifier
            .drawWithContent {
                if (shouldDraw) {
                    drawContent()
                }
            },
        color = color,
        textDecoration = decoration,
        textAlign = textAlign,
        softWrap = true,
        maxLines = maxLines,
        onTextLayout = onTextLayout,
        style = resizedTextStyle,
    )
}
