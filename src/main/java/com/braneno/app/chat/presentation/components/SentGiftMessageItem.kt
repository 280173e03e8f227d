/*
 * Renders an outgoing gift message: a square gift image, loaded from the giftImage string by
 * Coil's AsyncImage, with a pill-shaped timestamp below it. Both sit in a fixed-width column that
 * is pushed to the end edge of a full-width row.
 */
package com.braneno.app.chat.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.braneno.app.ui.theme.purple
import com.braneno.app.ui.theme.systemGray3

@Composable
fun SentGiftMessageItem(
    giftImage: String,
    createdAt: String
) {
    // The box fills the width so the inner column can be aligned to its end edge with CenterEnd.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(4.dp)
    ) {
        // The fixed 128dp width sets the image size. Arrangement.spacedBy puts 12dp between the
        // image and the pill, and Alignment.End right-aligns the narrower pill under the image.
        Column(
            modifier = Modifier
                .width(128.dp)
                .align(Alignment.CenterEnd),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.End
        ) {
            // fillMaxWidth followed by aspectRatio(1f) gives a 128 by 128dp square. Crop scales
            // the image to cover that square and cuts off any overflow, and the earlier clip
            // rounds its corners by 10dp.
            AsyncImage(
                model = giftImage,
                contentDescription = "image",
                modifier = Modifier
                    .clip(RoundedCornerShape(10.dp))
                    .fillMaxWidth()
                    .aspectRatio(1f),
                contentScale = ContentScale.Crop
            )
            // The background is set before the padding, so the purple pill also covers the 12/8dp
            // padding. RoundedCornerShape(50) means 50 percent corners, which fully round the
            // ends.
            MessageDateTextComponent(
                Modifier
                    .background(purple, RoundedCornerShape(50))
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                createdAt,
                systemGray3
            )
        }
    }
}
