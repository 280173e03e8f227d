/*
 * Builds the loading placeholder for the streamer profile. Each row holds two equal square boxes
 * painted with shimmerBrush(), and the skeleton shows four such rows.
 */
package com.braneno.app.streamer_profile.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The index parameter does not change what is drawn, so every row looks the same.
 */
@Composable
fun LazyItemScope.StreamerProfileSkeletonItem(index: Int) {

    // The 8dp padding surrounds the whole row, so both boxes share the width that is left after
    // it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp),
    ) {
        // With weight 1f on both boxes, each gets half the space left after the spacer.
        // aspectRatio(1f) makes its height equal its width. Example: on a 360dp-wide screen, 360 −
        // 16 padding − 8 spacer = 336, so each box is a 168dp square.
        Box(
            modifier = Modifier
                .weight(1f)
                .aspectRatio(1f)
                .background(shimmerBrush(), RoundedCornerShape(4.dp)),
        )
        // Fixed gap between the boxes; it is taken out before the weights share out the width.
        Spacer(modifier = Modifier.width(8.dp))
        Box(
            modifier = Modifier
                .weight(1f)
                .aspectRatio(1f)
                .background(shimmerBrush(), RoundedCornerShape(4.dp)),
        )
    }
}

/**
 * Shown while the profile loads: a column of placeholder rows.
 */
@Composable
fun StreamerProfileSkeleton() {
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        // A fixed count of four rows gives eight placeholder boxes in all; no real data is read.
        items(4) { index ->
            StreamerProfileSkeletonItem(index)
        }
    }
}
