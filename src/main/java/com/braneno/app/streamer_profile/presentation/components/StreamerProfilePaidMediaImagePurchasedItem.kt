/*
 * Shows a paid photo that has been bought: the full image at streamerPhoto.url fills its cell,
 * cropped, with the same square 4dp border as the locked variant and no overlay.
 */
package com.braneno.app.streamer_profile.presentation.components

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.braneno.app.streamer_profile.data.remote.response.StreamerPhoto

@Composable
fun StreamerProfilePaidMediaImagePurchasedItem(
    streamerPhoto: StreamerPhoto
) {
    // The border modifier comes after fillMaxSize, so it is drawn around the full cell over the
    // image's edges. Crop keeps the aspect ratio and trims what overflows.
    AsyncImage(
        model = ImageRequest.Builder(LocalContext.current)
            .data(streamerPhoto.url)
            .crossfade(true)
            .build(),
        contentDescription = "Streamer images",
        contentScale = ContentScale.Crop,
        modifier = Modifier
            .fillMaxSize()
            .border(
                width = 4.dp,
                color = Color(0xFFD4AF37),
                shape = RoundedCornerShape(0.dp)
            )
    )
}
