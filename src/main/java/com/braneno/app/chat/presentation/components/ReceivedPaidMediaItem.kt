/*
 * Renders a received chat message carrying paid media as a locked preview card.
 * ReceivedPaidMediaImageMessageItem sizes the card from the screen width and gives the timestamp a
 * gradient backdrop only when the localized message text is blank. It then hands everything to
 * PaidMediaImageMessageItem. That composable stacks a cropped image under a lock icon, a
 * photo-or-video label and the coin price, puts the message text below, and overlays the date in
 * the bottom-end corner. Tapping the image area reports the media id through onPurchasePaidMedia,
 * and does nothing when there is no media id.
 */
package com.braneno.app.chat.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.braneno.app.R
import com.braneno.app.core.domain.models.firestore.FirestoreChatMessage
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.core.presentation.components.CoinComponent
import com.braneno.app.ui.theme.background300
import com.braneno.app.ui.theme.bgBlack
import com.braneno.app.ui.theme.nunitoBoldTextStyle
import com.braneno.app.ui.theme.nunitoRegularTextStyle
import com.braneno.app.ui.theme.systemGray
import com.braneno.app.ui.theme.white

@Composable
fun ReceivedPaidMediaImageMessageItem(
    message: FirestoreChatMessage,
    image: String,
    createdAt: String,
    onPurchasePaidMedia: (String) -> Unit,
) {
    // screenWidthDp is already in dp, so a 400dp-wide screen gives a card between 120dp and 280dp
    // wide.
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
    val cardMaxWidth = screenWidth * .7f
    val cardMinWidth = screenWidth * .3f

    // Gradient behind the date only when the message has no text
    val backgroundModifier = if (message.getLocalizedMessage().isBlank()) {
        // The offsets are in pixels, so the gradient covers a fixed region whatever the card size.
        // TileMode.Decal draws transparent outside the start-to-end span instead of repeating the
        // colors.
        Modifier.background(
            brush = Brush.linearGradient(
                colors = listOf(
                    Color.White.copy(.4f),
                    Color.White.copy(.8f)
                ),
                start = Offset(90f, 60f),
                end = Offset(180f, 180f),
                TileMode.Decal
            )
        )
    } else {
        // With text present, the date sits below the image on the card background and needs no
        // backdrop.
        Modifier
    }


    // mediaId is passed as a String because the purchase callback takes one. A null id stays null,
    // which turns the image tap into a no-op.
    PaidMediaImageMessageItem(
        cardMinWidth = cardMinWidth,
        cardMaxWidth = cardMaxWidth,
        image = image,
        messageText = message.getLocalizedMessage(),
        textModifier = backgroundModifier,
        createdAt = createdAt,
        price = message.price,
        mediaId = message.mediaId?.toString(),
        message = message,
        onPurchasePaidMedia = onPurchasePaidMedia
    )
}

/**
 * textModifier is applied only to the date and is chained before its alignment and padding, so any
 * background it carries fills the padded area too.
 */
@Composable
fun PaidMediaImageMessageItem(
    cardMinWidth: Dp,
    cardMaxWidth: Dp,
    image: String,
    messageText: String,
    textModifier: Modifier,
    createdAt: String,
    price: Int?,
    mediaId: String?,
    message: FirestoreChatMessage,
    onPurchasePaidMedia: (String) -> Unit
) {
    // The outer Box lets the date overlay the Column. Clipping before the border and background
    // keeps the card contents inside the 10dp rounded corners.
    Box(
        modifier = Modifier
            .widthIn(min = cardMinWidth, max = cardMaxWidth)
            .clip(RoundedCornerShape(10.dp))
            .border(4.dp, Color(0xFFD4AF37), RoundedCornerShape(10.dp))
            .background(background300)
    ) {
        Column {
            // The click target is this whole box, including the overlay, so tapping the icon or
            // price starts a purchase just as tapping the image does.
            Box(
                modifier = Modifier
                    .clickable {  mediaId?.let { onPurchasePaidMedia(it) } }
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(10.dp)),
                contentAlignment = Alignment.Center
            ) {
                // Crop scales the image to cover the box, keeping its aspect ratio and trimming
                // the overflow. Crossfade fades the image in once it loads.
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(image)
                        .crossfade(true)
                        .build(),
                    contentDescription = "Streamer images",
                    modifier = Modifier
                        .fillMaxSize()
                        .clip(RoundedCornerShape(10.dp)),
                    contentScale = ContentScale.Crop,
                )

                // Centered over the image by the enclosing box's contentAlignment.
                Column(
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Icon(
                        imageVector = Icons.Default.Lock,
                        contentDescription = "Paid Media",
                        modifier = Modifier
                            .size(35.dp)
                            .padding(bottom = 8.dp),
                        tint = white
                    )

                    // mediaType must equal "PHOTO" exactly. Any other value, including null or a
                    // different case, selects the video label.
                    Text(
                        text = stringResource(
                            if (message.mediaType == "PHOTO") {
                                R.string.paid_media_exclusive_photo
                            } else {
                                R.string.paid_media_exclusive_video
                            }
                        ),
                        style = nunitoBoldTextStyle.copy(
                            color = white,
                            fontSize = getNSp(18)
                        ),
                        modifier = Modifier.padding(bottom = 8.dp)
                    )

                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Center
                    ) {
                        CoinComponent()
                        Spacer(modifier = Modifier.width(8.dp))
                        // A null price leaves empty text beside the coin.
                        Text(
                            text = price?.toString() ?: "",
                            style = nunitoBoldTextStyle.copy(
                                color = white,
                                fontSize = getNSp(18)
                            )
                        )
                    }
                }
            }
            // The two paddings add up to 8dp start, 4dp end, 4dp top and 20dp bottom. The bottom
            // space leaves room for the date overlaid in the corner.
            Text(
                text = messageText,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 4.dp, top = 4.dp, bottom = 20.dp) // Keep the chat message padding
                    .padding(horizontal = 4.dp),
                style = nunitoRegularTextStyle.copy(
                    color = bgBlack,
                    fontSize = getNSp(16)
                )
            )
        }
        // Placed after the Column so it draws on top. The 24dp start and top padding widen the
        // gradient area toward the image, while end and bottom come to 4dp each. The text is gray
        // when message text is shown and black over the gradient otherwise.
        MessageDateTextComponent(
            modifier = textModifier
                .align(Alignment.BottomEnd)
                .padding(
                    start = 24.dp,
                    top = 24.dp,
                    end = 8.dp - 4.dp,
                    bottom = 8.dp - 4.dp
                ),
            text = createdAt,
            color = if (messageText.isNotBlank()) systemGray else Color.Black
        )
    }
}
