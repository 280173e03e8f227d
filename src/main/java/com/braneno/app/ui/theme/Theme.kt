/*
 * Builds one dark Material 3 color scheme from the package's color values and applies it to
 * whatever content FunLiveTheme wraps.
 */
package com.braneno.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val AmberYellow100 = Color(0xFFFFC107)

/**
 * Surface reuses the background pair, so surfaces draw in the screen's own color, and tertiary
 * takes the accent pair.
 */
private val DarkColorScheme = darkColorScheme(
    primary = primary,
    onPrimary = onPrimary,
    secondary = secondary,
    onSecondary = onSecondary,
    tertiary = accent,
    onTertiary = onAccent,
    background = background,
    onBackground = onBackground,
    surface = background,
    onSurface = onBackground
)

/**
 * Only the color scheme is set, so typography and shapes stay at MaterialTheme's defaults and the
 * Nunito styles are not applied by this theme.
 */
@Composable
fun FunLiveTheme(
    content: @Composable () -> Unit
) {
    MaterialTheme(
        colorScheme = DarkColorScheme,
        content = content
    )
}
