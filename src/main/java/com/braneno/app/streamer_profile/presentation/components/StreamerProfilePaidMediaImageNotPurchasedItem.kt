/*
 * Shows a paid photo that has not been bought yet: the photo's thumbnail fills the cell, and a
 * lock icon and a caption are centred on top of it. The outer Box stacks its children in the order
 * they are written, so the Column is drawn over the image. The border matches the one on the
 * purchased variant, so both kinds of cell look alike in a grid.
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

/**
 * Fills whatever size its parent gives it, so the caller decides the cell's size and shape;
 * streamerPhoto is read only for its thumbnail.
 */
@Composable
fun StreamerProfilePaidMediaImageNotPurchasedItem(
    streamerPhoto: StreamerPhoto
) {
    // contentAlignment centres the Column on the image. The corner radius of zero keeps the border
    // square.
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
        // Loads streamerPhoto.thumbnail rather than url, so the full image is not fetched before
        // purchase. Crop fills the cell without distortion and trims any overflow.
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(streamerPhoto.thumbnail)
                .crossfade(true)
                .build(),
            contentDescription = "Streamer images",
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxSize()
        )
        // Declared after the image, so it is drawn on top of it; it centres the icon and text in
        // both directions.
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Size is applied before padding, so the bottom 8dp is taken from inside the 35dp box.
            // The lock glyph is drawn in about 35×27dp.
            Icon(
                imageVector = Icons.Default.Lock,
                contentDescription = "Paid Media",
                modifier = Modifier.size(35.dp).padding(bottom = 8.dp),
                tint = white
            )
            // The caption's text comes from a string resource, and it is centred under the icon
            // with the same bottom padding.
            Text(
                text = stringResource(R.string.paid_media_exclusive_photo),
                modifier = Modifier.padding(bottom = 8.dp),
                textAlign = TextAlign.Center,
                style = nunitoBoldTextStyle.copy(color = white, fontSize = getNSp(20)),
            )
        }
    }
}
