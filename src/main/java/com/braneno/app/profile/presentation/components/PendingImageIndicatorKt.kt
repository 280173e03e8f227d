/*
 * Draws a white clock icon on a filled circle to mark an image as pending.
 */
package com.braneno.app.profile.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AccessTime
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.braneno.app.ui.theme.secondary200
import com.braneno.app.ui.theme.white

@Composable
fun PendingImageIndicator() {
    // Padding comes before size, so the 8dp margin sits outside the 45dp circle, for a 61dp
    // footprint; clip comes before background so the fill is round.
    Box(
        modifier = Modifier
            .padding(8.dp)
            .size(45.dp)
            .clip(CircleShape)
            .background(secondary200),
        contentAlignment = Alignment.Center
    ) {
        // The 30dp icon is centered in the 45dp circle, leaving 7.5dp on each side.
        Icon(
            imageVector = Icons.Outlined.AccessTime,
            contentDescription = "pending image",
            modifier = Modifier.size(30.dp),
            tint = white
        )
    }
}
