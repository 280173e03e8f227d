/*
 * Lays out a received gift as a full-width row holding a 128dp column, with the gift picture above
 * its time pill. It keeps no state: giftImage goes straight to AsyncImage as its model, and
 * createdAt is shown as given through MessageDateTextComponent.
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
import com.braneno.app.ui.theme.background300
import com.braneno.app.ui.theme.systemGray

/**
 * Mirror of SentGiftMessageItem for a gift from the other side: the 128dp column sits against the
 * left edge and the date pill uses the received-bubble colours.
 */
@Composable
fun ReceivedGiftMessageItem(
    giftImage: String,
    createdAt: String
) {
    // The outer box spans the full width so the column's CenterStart alignment can pin it to the
    // left edge, and the 4dp padding spaces it from neighbouring messages.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(4.dp)
    ) {
        // The fixed 128dp width sets the picture below to 128dp by 128dp, and 12dp separates the
        // picture from the date.
        Column(
            modifier = Modifier
                .width(128.dp)
                .align(Alignment.CenterStart),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // The clip is listed before the size modifiers but still rounds the final square,
            // because it takes the size measured by the modifiers after it; Crop fills the square
            // without letterboxing.
            AsyncImage(
                model = giftImage,
                contentDescription = "image",
                modifier = Modifier
                    .clip(RoundedCornerShape(10.dp))
                    .fillMaxWidth()
                    .aspectRatio(1f),
                contentScale = ContentScale.Crop
            )
            // The arguments are positional (modifier, text, colour); background before padding
            // makes a pill with the time inset 12dp across and 8dp down.
            MessageDateTextComponent(
                Modifier
                    .background(background300, RoundedCornerShape(50))
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                createdAt,
                systemGray
            )
        }
    }
}
