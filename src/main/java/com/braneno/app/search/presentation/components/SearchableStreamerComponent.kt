/*
 * Draws one grid cell: a Box sized by the caller and clipped to 12dp corners, holding the
 * streamer's profile photo. isCurrentStreamer chooses between a 4dp white border and a translucent
 * overlay over the photo, so exactly one of the two marks shows.
 */
package com.braneno.app.search.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.braneno.app.core.presentation.components.StreamerProfilePhotoComponent
import com.braneno.app.search.domain.models.SearchableStreamer
import com.braneno.app.ui.theme.transparent70

/**
 * One square cell of the search grid. The streamer the search is on gets a white border; the
 * others are dimmed.
 */
@Composable
fun SearchableStreamerComponent(
    streamer: SearchableStreamer,
    isCurrentStreamer: Boolean,
    size: Dp,
) {
    // size is the outer size, and the 4dp padding comes before clip and border. For example, size
    // 100.dp gives a visible 92dp tile with a 4dp gap on each side. When the streamer is not
    // current, the border is 0dp and transparent.
    Box(
        modifier = Modifier
            .size(size)
            .padding(4.dp)
            .clip(RoundedCornerShape(12.dp))
            .border(
                width = if (isCurrentStreamer) 4.dp else 0.dp,
                color = if (isCurrentStreamer) Color.White else Color.Transparent,
                shape = RoundedCornerShape(12.dp)
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // The photo fills the clipped area, and its name doubles as the content description.
        StreamerProfilePhotoComponent(
            modifier = Modifier.fillMaxSize(),
            name = streamer.name,
            contentDescription = streamer.name,
            imageUrl = streamer.image,
        )
        // The overlay is drawn after the photo in the same Box, so the transparent70 layer covers
        // it completely.
        if (!isCurrentStreamer) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(transparent70)
            )
        }
    }
}
