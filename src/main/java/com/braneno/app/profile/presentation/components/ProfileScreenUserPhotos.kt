/*
 * Shows a user's photos as a two-column grid of square tiles and opens a tapped photo enlarged in
 * a dialog. The only state, selectedImage, is set by a tile click and cleared by dismissing the
 * dialog or tapping its backdrop. While it is non-null the dialog is composed. Tiles load through
 * Coil, cropped to squares, and photos whose status is "PENDING" get an overlay indicator.
 */
package com.braneno.app.profile.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogWindowProvider
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.braneno.app.core.data.remote.response.UserPhoto
import com.braneno.app.ui.theme.background

/**
 * The modifier must give the Box a bounded height, because the inner LazyColumn cannot be measured
 * with unbounded height, for example inside another vertical scroll.
 */
@Composable
fun ProfileScreenUserPhotos(modifier: Modifier, userPhotos: List<UserPhoto>) {
    // State for showing the large image
    val selectedImage = remember { mutableStateOf<UserPhoto?>(null) }

    Box(modifier = modifier) {
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            // With an empty list no tile rows are emitted, only the trailing spacer item below.
            if (userPhotos.isNotEmpty()) {
                // Group photos in rows of 2
                items(userPhotos.chunked(2)) { rowPhotos ->
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Each tile has weight 1f, so two tiles split the row width equally, and
                        // aspectRatio(1f) makes each tile as tall as it is wide. For example, 5
                        // photos chunk into [a,b], [c,d], [e].
                        rowPhotos.forEach { photo ->
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .aspectRatio(1f)
                                    .padding(1.dp)
                                    .background(background)
                                    .clickable { selectedImage.value = photo }, // Click to open image
                                contentAlignment = Alignment.TopEnd
                            ) {
                                val context = LocalContext.current
                                // Crossfade fades the loaded image in over the tile background
                                // instead of popping in.
                                val imageRequest = ImageRequest.Builder(context)
                                    .data(photo.url)
                                    .crossfade(true)
                                    .build()
                                // Crop scales the image to cover the whole square and trims the
                                // overflow, so tiles stay uniform whatever the photo's
                                // proportions.
                                AsyncImage(
                                    model = imageRequest,
                                    contentDescription = "Streamer images",
                                    modifier = Modifier.fillMaxSize(),
                                    contentScale = ContentScale.Crop
                                )

                                // If photo is pending, show the pending indicator
                                if (photo.status == "PENDING") {
                                    // It is drawn after the image, so it sits on top, placed at
                                    // the top-right corner by the Box's TopEnd alignment.
                                    PendingImageIndicator()
                                }
                            }
                        }
                        // Add filler space if there is only one image in the row
                        if (rowPhotos.size == 1) {
                            // The spacer takes the second half of the width. In the 5-photo
                            // example, photo e stays half-width rather than stretching across the
                            // row.
                            Spacer(modifier = Modifier.weight(1f))
                        }
                    }
                }
            }
            // Trailing space after the photo grid
            item {
                // This item is emitted even when there are no photos.
                Spacer(modifier = Modifier.height(16.dp))
            }
        }

        // Show the selected image in a popup
        if (selectedImage.value != null) {
            // Reading selectedImage.value here makes this block recompose when a tile is clicked
            // or the dialog closes.
            Dialog(
                onDismissRequest = { selectedImage.value = null } // Close on dismiss
            ) {
                val view = LocalView.current
                // The dialog's content view is hosted under a DialogWindowProvider, which exposes
                // the dialog Window so its background dim can be changed.
                val window = (view.parent as DialogWindowProvider).window
                window.setDimAmount(0.8f) // Adjust overlay opacity (0.0 - 1.0)

                // Any tap inside the dialog closes it, including on the image itself, because the
                // image has no click handler of its own.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .clickable { selectedImage.value = null }, // Click to close
                    contentAlignment = Alignment.Center
                ) {
                    // Loads the URL directly without crossfade. With fillMaxWidth and the default
                    // Fit scaling, the whole photo stays visible at full width.
                    AsyncImage(
                        model = selectedImage.value?.url,
                        contentDescription = "Large User Photo",
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(16.dp))
                    )
                }
            }
        }
    }
}
