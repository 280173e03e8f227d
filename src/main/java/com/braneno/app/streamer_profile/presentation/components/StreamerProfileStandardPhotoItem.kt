/*
 * Fills its slot with the streamer photo that Coil loads from streamerPhoto.url, cropped to cover
 * the slot and faded in as it arrives.
 */
package com.braneno.app.streamer_profile.presentation.components

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.braneno.app.streamer_profile.data.remote.response.StreamerPhoto

/**
 * Free photo tile: loads the full url, with no border or overlay.
 */
@Composable
fun StreamerProfileStandardPhotoItem(
    streamerPhoto: StreamerPhoto
) {
    // An ImageRequest is built so that crossfade can be turned on, using the current composition's
    // context.
    AsyncImage(
        model = ImageRequest.Builder(LocalContext.current)
            .data(streamerPhoto.url)
            .crossfade(true)
            .build(),
        contentDescription = "Streamer images",
        contentScale = ContentScale.Crop,
        modifier = Modifier.fillMaxSize()
    )
}
