/*
 * Returns the value in sp divided by the font scale, cancelling out user text scaling; for
 * example, 14 at a scale of 1.5 gives about 9.33.sp.
 */
package com.braneno.app.core.domain.utils

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

@Composable
fun getNSp(value: Int): TextUnit {
    val density = LocalDensity.current
    return (value / density.fontScale).sp
}
