/*
 * Draws a received image chat bubble in Compose, as either a plain image layout or a gold-bordered
 * paid-media layout. ReceivedImageMessageItem reads the screen width, derives the bubble's minimum
 * and maximum widths from it, and builds the date label's background modifier. It then passes
 * these values to one of the two layouts. Both layouts stack a cropped AsyncImage above the
 * message text in a Column, and overlay MessageDateTextComponent at the bottom end of the outer
 * Box.
 */
package com.braneno.app.chat.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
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
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.braneno.app.core.domain.models.firestore.FirestoreChatMessage
import com.braneno.app.core.domain.utils.DownloadMediaIcon
import com.braneno.app.core.domain.utils.MediaType
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.ui.theme.background300
import com.braneno.app.ui.theme.bgBlack
import com.braneno.app.ui.theme.nunitoRegularTextStyle
import com.braneno.app.ui.theme.systemGray
import com.braneno.app.ui.theme.systemGreen

@Composable
fun ReceivedImageMessageItem(
    message: FirestoreChatMessage,
    image: String,
    createdAt: String
) {
    val configuration = LocalConfiguration.current
    // Widths are fractions of screenWidthDp, computed as Double and turned into dp. For example,
    // at 400 dp a plain bubble spans 80 to 240 dp and a paid-media bubble spans 120 to 280 dp.
    val screenWidth = configuration.screenWidthDp.toDouble()
    val imageWidth = screenWidth * 0.6
    val messageImageWidthMax = imageWidth.toFloat().dp
    val messageImageWidth = (screenWidth * 0.2).toFloat().dp
    val purchasedImageWidth = screenWidth * 0.7
    val purchasedImageWidthMax = purchasedImageWidth.toFloat().dp
    val purchasedImageWidthMin = (screenWidth * 0.3).toFloat().dp

    // Gradient background for the date text if there is no message text
    val modifiedModifier = if (message.getLocalizedMessage().isBlank()) {
        // Only a blank message gets this gradient, so the date stays readable over the image. The
        // offsets are absolute pixels in the label's drawing area. With TileMode.Decal, nothing is
        // drawn outside the segment from start to end. A non-blank message gets a bare Modifier,
        // so its date has no backdrop.
        Modifier
            .background(
                brush = Brush.linearGradient(
                    colors = listOf(
                        Color.White.copy(alpha = 0.4f),
                        Color.White.copy(alpha = 0.8f)
                    ),
                    start = Offset(90f, 60f),
                    end = Offset(180f, 180f),
                    tileMode = TileMode.Decal
                )
            )
    } else Modifier

    // A null mediaType selects the plain layout. Any non-null mediaType, whatever its value,
    // selects the paid-media layout.
    if (message.mediaType == null) {
        ImageMessageItem(
            minWidth = messageImageWidth,
            maxWidth = messageImageWidthMax,
            image = image,
            messageText = message.getLocalizedMessage(),
            textModifier = modifiedModifier,
            createdAt = createdAt
        )
    } else {
        PurchasedPaidMediaImageMessageItem(
            minWidth = purchasedImageWidthMin,
            maxWidth = purchasedImageWidthMax,
            image = image,
            messageText = message.getLocalizedMessage(),
            textModifier = modifiedModifier,
            createdAt = createdAt
        )
    }
}

/**
 * Same layout as ImageMessageItem, plus a 4 dp gold border and a row of icons laid over the top of
 * the image.
 */
@Composable
fun PurchasedPaidMediaImageMessageItem(
    minWidth: Dp,
    maxWidth: Dp,
    image: String,
    messageText: String,
    textModifier: Modifier,
    createdAt: String
) {

    // The clip comes before the border and the background, so both stay inside the same rounded 10
    // dp shape.
    Box(
        modifier = Modifier
            .widthIn(min = minWidth, max = maxWidth)
            .clip(RoundedCornerShape(10.dp))
            .border(width = 4.dp, color = Color(0xFFD4AF37), shape = RoundedCornerShape(10.dp))
            .background(background300)
            ,
        contentAlignment = Alignment.TopStart,

        ) {
        // Image section
        Column(
            verticalArrangement = Arrangement.Top, // Keep image at top
            horizontalAlignment = Alignment.Start
        ) {
            // Box stacks its children, so the Row declared after the image is drawn on top of it
            // rather than below it.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(10.dp)),
                contentAlignment = Alignment.TopCenter
            ) {
                AsyncImage(
                    model = image,
                    contentDescription = "image",
                    modifier = Modifier
                        .clip(RoundedCornerShape(10.dp))
                        .fillMaxWidth(),
                    contentScale = ContentScale.Crop
                )
                // SpaceBetween places the purchase badge at the start and the download icon at the
                // far end. The 8 dp top padding keeps both icons off the image edge.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A 30 dp black circle holding a 20 dp green check marks the media as
                    // purchased.
                    Box(
                        modifier = Modifier
                            .padding(horizontal = 8.dp)
                            .size(30.dp)
                            .clip(CircleShape)
                            .background(bgBlack),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            imageVector = Icons.Default.Check,
                            contentDescription = "Purchased Paid Media",
                            tint = systemGreen,
                            modifier = Modifier
                                .size(20.dp)
                        )
                    }
                    // The download icon gets the same URL that is displayed, tagged as an image.
                    DownloadMediaIcon(fileUrl = image, type = MediaType.Image)
                }
            }

            // The 20 dp bottom padding leaves room for the date overlaid at the bottom end. Start
            // padding adds up to 8 dp (4 plus 4), and end padding to 4 dp. The Text is laid out
            // even when it is blank, so the bubble keeps that strip below the image.
            Text(
                text = messageText,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 4.dp, top = 4.dp, bottom = 20.dp)
                    .padding(horizontal = 4.dp),
                style = nunitoRegularTextStyle.copy(
                    color = bgBlack,
                    fontSize = getNSp(16)
                )
            )

        }


        // Declared after the Column, so it is drawn above it. textModifier comes before the
        // padding, so any gradient also fills the padded area. The date is gray when there is text
        // beneath it and black when it sits on the gradient.
        MessageDateTextComponent(
            modifier = textModifier
                .align(Alignment.BottomEnd)
                .padding(top = 24.dp, start = 24.dp, end = 4.dp, bottom = 4.dp),
            text = createdAt,
            color = if (messageText.isNotBlank()) systemGray else Color.Black
        )

    }

}

/**
 * Plain received-image bubble with no border and no icon overlay. Its width is bounded by the
 * values the caller derives from the screen width.
 */
@Composable
fun ImageMessageItem(
    minWidth: Dp,
    maxWidth: Dp,
    image: String,
    messageText: String,
    textModifier: Modifier,
    createdAt: String
) {

    // Clipping before the background gives the bubble rounded corners. Its width stays within
    // minWidth and maxWidth whatever the image's natural size.
    Box(
        modifier = Modifier
            .widthIn(min = minWidth, max = maxWidth)
            .clip(RoundedCornerShape(10.dp))
            .background(background300),
        contentAlignment = Alignment.TopStart,

        ) {
        // Image section
        Column(
            verticalArrangement = Arrangement.Top, // Keep image at top
            horizontalAlignment = Alignment.Start
        ) {

            // The image fills the bubble's width. Crop scaling keeps its aspect ratio and trims
            // any overflow instead of stretching it.
            AsyncImage(
                model = image,
                contentDescription = "image",
                modifier = Modifier
                    .clip(RoundedCornerShape(10.dp))
                    .fillMaxWidth(),
                contentScale = ContentScale.Crop
            )

            // The padding matches the paid-media layout, so both kinds of bubble reserve the same
            // space for the date.
            Text(
                text = messageText,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 4.dp, top = 4.dp, bottom = 20.dp)
                    .padding(horizontal = 4.dp),
                style = nunitoRegularTextStyle.copy(
                    color = bgBlack,
                    fontSize = getNSp(16)
                )
            )

        }


        // Aligned to the bottom end of the outer Box, so it overlaps the reserved padding under
        // the text. On a blank message it sits on the image.
        MessageDateTextComponent(
            modifier = textModifier
                .align(Alignment.BottomEnd)
                .padding(top = 24.dp, start = 24.dp, end = 4.dp, bottom = 4.dp),
            text = createdAt,
            color = if (messageText.isNotBlank()) systemGray else Color.Black
        )

    }

}
