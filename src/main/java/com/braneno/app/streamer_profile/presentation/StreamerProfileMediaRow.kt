/*
 * Draws one row of a streamer's media grid, with each item of the chunk in an equal-width square
 * cell. Tapping a cell passes that media and its position in the full list to the profile view
 * model. Each cell picks its renderer from the item's type and its url, thumbnail and price
 * fields, separating standard, paid-unbought and paid-bought media. A row with a single item gets
 * a trailing spacer.
 */
package com.braneno.app.streamer_profile.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.braneno.app.streamer_profile.data.remote.response.StreamerPhoto
import com.braneno.app.streamer_profile.presentation.components.StreamerProfilePaidMediaImageNotPurchasedItem
import com.braneno.app.streamer_profile.presentation.components.StreamerProfilePaidMediaImagePurchasedItem
import com.braneno.app.streamer_profile.presentation.components.StreamerProfilePaidMediaVideoNotPurchased
import com.braneno.app.streamer_profile.presentation.components.StreamerProfilePaidMediaVideoPurchasedItem
import com.braneno.app.streamer_profile.presentation.components.StreamerProfileStandardPhotoItem
import com.braneno.app.streamer_profile.presentation.components.StreamerProfileStandardVideoItem
import com.braneno.app.streamer_profile.presentation.view_models.StreamerProfileViewModel
import com.braneno.app.ui.theme.background

@Composable
fun StreamerMediaChunk(
    chunk: List<StreamerPhoto>,
    streamerMedias: List<StreamerPhoto>,
    model: StreamerProfileViewModel,
) {
        val rowItems = chunk
        val viewModel = model

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            rowItems.forEach { streamerPhoto ->
                val currentIndex = streamerMedias.indexOf(streamerPhoto)

                Box(
                    modifier = Modifier
                        .weight(1f)
                        .aspectRatio(1f)
                        .padding(1.dp)
                        .background(background)
                        .clickable {
                            viewModel.selectMedia(
                                streamerPhoto,
                                currentIndex
                            )
                        },
                    contentAlignment = Alignment.TopStart,
                ) {
                    // Types other than PHOTO, IMAGE and VIDEO match no branch and leave the cell
                    // empty, though it stays clickable.
                    when (streamerPhoto.type) {
                        "PHOTO", "IMAGE" -> {
                            // A thumbnail marks paid media; an empty url means it has not been bought yet
                            if (streamerPhoto.url == null || streamerPhoto.url == "" || streamerPhoto.thumbnail != null) {
                                // Example: an empty url with a thumbnail gives the not-purchased
                                // image, while a set url with a thumbnail gives the purchased
                                // image.
                                if ((streamerPhoto.url == null || streamerPhoto.url == "") && streamerPhoto.thumbnail != null) {
                                    StreamerProfilePaidMediaImageNotPurchasedItem(
                                        streamerPhoto
                                    )
                                } else {
                                    // Reached with a null or empty url and no thumbnail, or with a
                                    // url and a thumbnail. Only the second case draws, so an image
                                    // with neither renders an empty cell.
                                    if (streamerPhoto.url != null && streamerPhoto.thumbnail != null) {
                                        StreamerProfilePaidMediaImagePurchasedItem(
                                            streamerPhoto
                                        )
                                    }
                                }
                            } else {
                                StreamerProfileStandardPhotoItem(streamerPhoto)
                            }
                        }

                        "VIDEO" -> {
                            // For videos, price rather than thumbnail decides paid status: a null
                            // price is standard, otherwise a null or empty url means not yet
                            // bought.
                            if (streamerPhoto.price == null) {
                                StreamerProfileStandardVideoItem(
                                    streamerPhoto
                                )
                            } else {
                                if (streamerPhoto.url == "" || streamerPhoto.url == null) {
                                    StreamerProfilePaidMediaVideoNotPurchased(
                                        streamerPhoto
                                    )
                                } else {
                                    StreamerProfilePaidMediaVideoPurchasedItem(
                                        streamerPhoto
                                    )
                                }
                            }
                        }
                    }
                }
            }

            // With one item the spacer takes the second equal share, so a lone item is as wide as
            // each item in a two-item row.
            if (rowItems.size == 1) {
                Spacer(modifier = Modifier.weight(1f))
            }
        }
}
