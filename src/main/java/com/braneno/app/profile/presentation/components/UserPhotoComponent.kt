/*
 * Draws one square cell of a photo grid, chosen by index. An index inside userPhotos shows that
 * uploaded photo with either a pending indicator or a red delete button, which reports the photo
 * id through onDeleteImage. Any other index shows the file held in selectedImage under a spinner,
 * or nothing when that file is null. The caller owns selectedImage and the photo list.
 */
package com.braneno.app.profile.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.DeleteOutline
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.braneno.app.core.data.remote.response.UserPhoto
import com.braneno.app.core.presentation.components.StreamerProfilePhotoComponent
import com.braneno.app.ui.theme.primary900
import com.braneno.app.ui.theme.systemRed
import com.braneno.app.ui.theme.white
import java.io.File

@Composable
fun UserPhotoComponent(
    index: Int,
    userPhotos: List<UserPhoto>,
    containerWidth: Int,
    selectedImage: MutableState<File?>,
    onDeleteImage: (id: String) -> Unit,
) {
    // The Int is divided by a Double and the result is used as dp, for example 360 / 2.5 = 144.0,
    // so the cell is 144.dp wide and high.
    val cellWidth = (containerWidth / 2.5).dp

    // Indices below the list size map to uploaded photos. Index must be non-negative, or
    // userPhotos[index] throws.
    if (index < userPhotos.size) {
        Box(
            modifier = Modifier
                .background(Color.White, RoundedCornerShape(20.dp))
                .width(cellWidth)
                .height(cellWidth),
            contentAlignment = Alignment.TopEnd
        ) {
            // The same url is passed as name, description and image url.
            StreamerProfilePhotoComponent(
                modifier = Modifier
                    .fillMaxSize()
                    .clip(RoundedCornerShape(20.dp)),
                name = userPhotos[index].url,
                contentDescription = userPhotos[index].url,
                imageUrl = userPhotos[index].url,
            )
            // This is an exact, case-sensitive string match. Pending photos get no delete button,
            // so they can't be deleted from this cell.
            if(userPhotos[index].status == "PENDING") {
                PendingImageIndicator()
            }
            else {
                // Because clickable comes before padding and size, the tap area is 45 + 2 × 8 =
                // 61dp, while the red circle drawn after clip is 45dp.
                Box(
                    modifier = Modifier
                        .clickable {
                            // This passes the photo's id, not the grid index, so removing it from
                            // the list is left to the caller.
                            onDeleteImage(userPhotos[index].id)
                        }
                        .padding(8.dp)
                        .size(45.dp)
                        .clip(CircleShape)
                        .background(systemRed),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        imageVector = Icons.Outlined.DeleteOutline,
                        contentDescription = "pending image",
                        modifier = Modifier
                            .size(30.dp),
                        tint = white
                    )
                }
            }
        }
    }
    else {
        // Every index at or past the list size shows this same file.
        selectedImage.value?.let { image ->
            Box(
                modifier = Modifier
                    .background(Color.White, RoundedCornerShape(20.dp))
                    .width(cellWidth)
                    .height(cellWidth),
                contentAlignment = Alignment.Center
            ) {
                // Coil loads the local File, and Crop fills the square cell without distortion.
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(image)
                        .build(),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .clip(RoundedCornerShape(20.dp)),
                    contentScale = ContentScale.Crop
                )

                // Box stacks its children in order, so the indeterminate spinner is drawn centred
                // on top of the image for as long as the file is set.
                CircularProgressIndicator(
                    color = primary900,
                    strokeWidth = 4.dp
                )
            }
        }
    }
}
