/*
 * Shows a locked tile for a paid video the viewer has not bought. The thumbnail fills the tile
 * inside a fixed-color border, with a centered lock and label over it and a play icon in the
 * top-end corner. Children stack in one Box, so declaration order sets draw order. The composable
 * keeps no state.
 */
package com.braneno.app.streamer_profile.presentation.components

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.outlined.PlayCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.braneno.app.R
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.streamer_profile.data.remote.response.StreamerPhoto
import com.braneno.app.ui.theme.nunitoBoldTextStyle
import com.braneno.app.ui.theme.white

@Composable
fun StreamerProfilePaidMediaVideoNotPurchased(
    streamerPhoto: StreamerPhoto
) {
    // Coil's image request builder needs an Android Context, read here from the composition.
    val context = LocalContext.current

    // A zero-radius shape gives the 4.dp border square corners. The image is declared first, so it
    // sits beneath the label and icons.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .border(
                width = 4.dp,
                color = Color(0xFFD4AF37),
                shape = RoundedCornerShape(0.dp)
            ),
        contentAlignment = Alignment.Center
    ) {

        // Crop scaling fills the whole tile while keeping aspect ratio, cutting off overflow
        // instead of letterboxing.
        AsyncImage(
            model = ImageRequest.Builder(context)
                .data(streamerPhoto.thumbnail)
                .crossfade(true) // Optional: Add a crossfade animation
                .build(), // Build the request
            contentDescription = "Streamer images",
            modifier = Modifier
                .fillMaxSize(),
            contentScale = ContentScale.Crop
        )

        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Padding comes after size, so it eats into the 35.dp box. The glyph fits a 35 by 27
            // dp area, draws at about 27 dp, and leaves 8 dp below it.
            Icon(
                imageVector = Icons.Default.Lock,
                contentDescription = "Paid Media",
                modifier = Modifier
                    .size(35.dp)
                    .padding(bottom = 8.dp),
                tint = white
            )
            Text(
                text = stringResource(id = R.string.paid_media_exclusive_video),
                modifier = Modifier.padding(bottom = 8.dp),
                style = nunitoBoldTextStyle.copy(
                    color = white,
                    fontSize = getNSp(20)
                ),
                textAlign = TextAlign.Center
            )
        }

        // This full-size Box with 8.dp padding pins the play icon 8 dp in from the tile edges,
        // which is 4 dp inside the border.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(8.dp),
            contentAlignment = Alignment.TopEnd
        ) {
            // The 0.8 alpha lets the thumbnail show faintly through the icon.
            Icon(
                imageVector = Icons.Outlined.PlayCircle,
                contentDescription = "Play Icon",
                modifier = Modifier.size(30.dp),
                tint = Color.White.copy(alpha = 0.8f)
            )
        }
    }
}
