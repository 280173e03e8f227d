// Stand-in for accompanist-placeholder-material's PlaceholderHighlight.fade (com.google.accompanist:
// accompanist-placeholder-material; tried 0.36.0, 0.34.0, 0.32.0, 0.30.1: not served by Maven Central here). The
// core com.google.accompanist:accompanist-placeholder:0.36.0 IS served and gives Modifier.placeholder and the core
// fade this one hands on to, with a fixed light highlight colour instead of one taken from the Material theme.
package com.google.accompanist.placeholder.material

import androidx.compose.ui.graphics.Color
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.fade as coreFade

fun PlaceholderHighlight.Companion.fade(
    highlightColor: Color = Color.White.copy(alpha = 0.3f),
): PlaceholderHighlight = PlaceholderHighlight.coreFade(highlightColor = highlightColor)
