/*
 * Holds one bottom navigation entry: its label, target route, active and passive icons, a badge
 * count defaulting to zero, and a 24dp icon size.
 */
package com.braneno.app.core.presentation.components

import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.braneno.app.Route

data class BottomNavItem(
    val name: String,
    val route: Route,
    val activeIcon: Painter,
    val passiveIcon: Painter,
    val badgeCount: Int = 0,
    val size: Dp = 24.dp
)
