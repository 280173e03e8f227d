/*
 * Shows a video entry as its thumbnail image, not the video itself. Coil loads
 * streamerPhoto.thumbnail into a cropped full-size image, and a play icon sits in an inner padded
 * box on top. Nothing here is clickable, so taps and playback belong to whatever contains the
 * tile.
 */
package com.braneno.app.streamer_profile.presentation.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.PlayCircle
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.braneno.app.streamer_profile.data.remote.response.StreamerPhoto

/**
 * Free video tile: the thumbnail with a play icon in the top-end corner, without the paid tiles'
 * border.
 */
@Composable
fun StreamerProfileStandardVideoItem(
    streamerPhoto: StreamerPhoto
) {
    // The outer Box stacks the thumbnail and the icon layer at the same full size.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // The request uses thumbnail, whereas the photo tile uses url, so only the still image is
        // loaded here.
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(streamerPhoto.thumbnail)
                .crossfade(true)
                .build(),
            contentDescription = "Streamer images",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )

        // A second full-size Box with 8dp padding and TopEnd alignment places the 30dp icon 8dp in
        // from the top and end edges.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(8.dp),
            contentAlignment = Alignment.TopEnd
        ) {
            // The icon is white at 0.8 alpha, so the thumbnail shows faintly through it.
            Icon(
                imageVector = Icons.Outlined.PlayCircle,
                contentDescription = "Play Icon",
                modifier = Modifier.size(30.dp),
                tint = Color.White.copy(alpha = 0.8f)
            )
        }
    }
}
