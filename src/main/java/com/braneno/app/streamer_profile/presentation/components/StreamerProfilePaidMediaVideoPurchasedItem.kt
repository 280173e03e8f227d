/*
 * Shows one purchased paid-media video tile: the photo's thumbnail is cropped to fill a
 * square-cornered, bordered box, with a translucent play icon over its top-right corner.
 */
package com.braneno.app.streamer_profile.presentation.components

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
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
 * Only the thumbnail of the StreamerPhoto is read; the tile's size comes from the caller, since
 * each layer fills the space it is given.
 */
@Composable
fun StreamerProfilePaidMediaVideoPurchasedItem(
    streamerPhoto: StreamerPhoto
)
{
    // Box children stack in the order they are written, so the icon box below draws over the
    // image.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .border(
            4.dp,
            Color(0xFFD4AF37),
                shape= RoundedCornerShape(0.dp)
            ),
        contentAlignment = Alignment.Center
    ) {
        // Crop scaling fills the tile by trimming what overflows rather than leaving empty bands.
        AsyncImage(
            model = ImageRequest.Builder(
                LocalContext.current
            ).data(
                streamerPhoto.thumbnail
            ).crossfade(
                true
            ).build(),
            contentDescription = "Streamer images",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )

        // This full-size padded box places the icon 8dp in from the top and right edges.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(8.dp),
            contentAlignment = Alignment.TopEnd
        ) {
            // Eighty percent alpha lets the thumbnail show faintly through the icon.
            Icon(
                imageVector = Icons.Outlined.PlayCircle,
                contentDescription = "Play Icon",
                modifier = Modifier.size(30.dp),
                tint = Color.White.copy(alpha = 0.8f)
            )
        }
    }
}
