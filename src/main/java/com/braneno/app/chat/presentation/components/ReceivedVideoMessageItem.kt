/*
 * Renders one received video message bubble and picks a plain layout or a gold-bordered paid-media
 * layout from whether the message's mediaType is null. ReceivedVideoMessageItem owns the
 * showVideoDialog flag. Each layout gets only a callback that sets the flag, so the player dialog
 * lives in the parent whichever layout is shown. Width bounds come from the screen width and are
 * passed down as min and max. Both layouts stack a cropped thumbnail above the localized message
 * text and overlay the creation time at the bottom-end corner.
 */
package com.braneno.app.chat.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.braneno.app.core.domain.models.firestore.FirestoreChatMessage
import com.braneno.app.core.domain.utils.DownloadMediaIcon
import com.braneno.app.core.domain.utils.MediaType
import com.braneno.app.core.presentation.dialogs.VideoPlayerDialog
import com.braneno.app.ui.theme.background300
import com.braneno.app.ui.theme.bgBlack
import com.braneno.app.ui.theme.nunitoRegularTextStyle
import com.braneno.app.ui.theme.systemGray
import com.braneno.app.ui.theme.systemGreen
import com.braneno.app.ui.theme.white

/**
 * The video URL comes from the separate video parameter, not from the message. The profile fields
 * are passed only to the player dialog, which reports profile taps through onStreamerProfileClick.
 */
@Composable
fun ReceivedVideoMessageItem(
    message: FirestoreChatMessage,
    createdAt: String,
    video: String,
    profileName: String?,
    profileImage: String?,
    onStreamerProfileClick: (String) -> Unit,
    profileId: String?
) {
    // This uses remember rather than rememberSaveable, so the open-dialog flag is lost if the
    // composition is recreated, for example on a configuration change.
    var showVideoDialog by remember { mutableStateOf(false) }
    val configuration = LocalConfiguration.current
    // screenWidthDp is an Int in dp. For a width of 400, the plain bubble gets 80 to 240 dp and
    // the paid bubble gets 120 to 280 dp.
    val screenWidth = configuration.screenWidthDp
    val maxVideoItemWidth = (screenWidth * 0.6).dp
    val minVideoItemWidth = (screenWidth * 0.2).dp
    val maxPaidVideoItemWidth = (screenWidth * 0.7).dp
    val minPaidVideoItemWidth = (screenWidth * 0.3).dp

    // Any non-null mediaType selects the paid layout, whatever its value. Both branches share the
    // same callback and flag.
    if (message.mediaType == null) {
        // --- Normal Video Message ---
        VideoMessageItem(
            message = message,
            onClickVideo = { showVideoDialog = true },
            minVideoItemWidth = minVideoItemWidth,
            maxVideoItemWidth = maxVideoItemWidth,
            createdAt = createdAt
        )
    } else {
        // --- Paid Media Video Message ---
        PaidMediaVideoMessageItem(
            message = message,
            onClickVideo = { showVideoDialog = true },
            minVideoItemWidth = minPaidVideoItemWidth,
            maxVideoItemWidth = maxPaidVideoItemWidth,
            createdAt = createdAt
        )
    }

    // The dialog is emitted after the bubble and only while the flag is true. Dismissing it clears
    // the flag, which removes it on the next recomposition.
    if (showVideoDialog) {
        VideoPlayerDialog(
            videoUrl = video,
            onDismiss = { showVideoDialog = false },
            userName = profileName,
            onProfileClick = onStreamerProfileClick,
            userImage = profileImage,
            userId = profileId
        )
    }
}

/**
 * In the plain layout, the whole thumbnail box is the tap target, not just the play icon.
 */
@Composable
fun VideoMessageItem(
    message: FirestoreChatMessage,
    onClickVideo: () -> Unit,
    minVideoItemWidth: Dp,
    maxVideoItemWidth: Dp,
    createdAt: String,
) {
    // widthIn lets the content choose a width inside the bounds. Clipping before background makes
    // the background follow the rounded corners.
    Box(
        modifier = Modifier
            .widthIn(min = minVideoItemWidth, max = maxVideoItemWidth)
            .clip(RoundedCornerShape(10.dp))
            .background(background300)
    ) {
        Column {
            // Video container
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(10.dp))
                    .fillMaxWidth()
                    .clickable(onClick = onClickVideo)
            ) {
                // Video thumbnail
                AsyncImage(
                    model = message.thumbnail,
                    contentDescription = "Video thumbnail",
                    modifier = Modifier.fillMaxWidth(),
                    contentScale = ContentScale.Crop
                )

                // The icon is the later child of the Box, so it draws centred on top of the
                // thumbnail. It has no click handler of its own, so taps reach the clickable
                // parent box.
                Icon(
                    imageVector = Icons.Default.PlayCircle,
                    contentDescription = "Play Video Icon",
                    modifier = Modifier
                        .align(Alignment.Center)
                        .size(48.dp),
                    tint = white
                )
            }

            // The two padding calls add up: 8 dp at the start, 4 dp at the end and 4 dp on top.
            // The 20 dp bottom padding keeps the text clear of the date overlaid at the bottom-end
            // corner.
            Text(
                text = message.getLocalizedMessage(),
                style = nunitoRegularTextStyle.copy(
                    color = bgBlack,
                    fontSize = com.braneno.app.core.domain.utils.getNSp(16)
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = 4.dp,
                        top = 4.dp,
                        bottom = 20.dp
                    )
                    .padding(horizontal = 4.dp)
            )
        }

        // The date is the second child of the outer Box, so it draws over the column. It is black
        // when the localized text is blank and system gray otherwise.
        MessageDateTextComponent(
            modifier = Modifier
                .align(alignment = Alignment.BottomEnd)
                .padding(
                    start = 24.dp,
                    top = 24.dp,
                    end = 4.dp,
                    bottom = 4.dp
                ),
            text = createdAt,
            color = if (message.getLocalizedMessage().isBlank()) Color.Black else systemGray
        )
    }
}

/**
 * Unlike the plain layout, only the 64 dp play icon here is clickable. It also overlays a
 * purchased badge and a download control on the thumbnail.
 */
@Composable
fun PaidMediaVideoMessageItem(
    message: FirestoreChatMessage,
    onClickVideo: () -> Unit,
    minVideoItemWidth: Dp,
    maxVideoItemWidth: Dp,
    createdAt: String
) {
    // The border comes after the clip, so it follows the rounded shape. Because background comes
    // later in the chain, the border draws over the background and the content edges.
    Box(
        modifier = Modifier
            .widthIn(min = minVideoItemWidth, max = maxVideoItemWidth)
            .clip(RoundedCornerShape(10.dp))
            .border(4.dp, Color(0xFFD4AF37), RoundedCornerShape(10.dp))
            .background(background300)
    ) {
        Column {
            // This box has no click handler. Taps on the thumbnail outside the play icon do
            // nothing.
            Box(modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(10.dp))) {

                // Video thumbnail
                AsyncImage(
                    model = message.thumbnail,
                    contentDescription = "image",
                    modifier = Modifier
                        .clip(RoundedCornerShape(10.dp))
                        .fillMaxWidth(),
                    contentScale = ContentScale.Crop
                )

                // Play icon
                Icon(
                    imageVector = Icons.Default.PlayCircle,
                    contentDescription = "Play Video Icon",
                    modifier = Modifier
                        .size(64.dp)
                        .align(Alignment.Center)
                        .clickable(onClick = onClickVideo),
                    tint = Color.White
                )

                // The row is aligned to the top of the thumbnail box and spans its width.
                // SpaceBetween pushes the badge to the start and the download control to the end.
                Row(modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp)
                    .align(alignment = Alignment.TopCenter),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // The 8 dp horizontal padding is applied before size, so it adds to the 30 dp
                    // circle's footprint instead of shrinking it.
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
                            modifier = Modifier.size(20.dp),
                            tint = systemGreen
                        )
                    }
                    // The download control gets message.image as its file URL, with the type set
                    // to Video.
                    DownloadMediaIcon(
                        fileUrl = message.image, type = MediaType.Video
                    )
                }
            }

            // This uses the same text styling and padding as the plain layout, including the 20 dp
            // bottom space for the date.
            Text(
                text = message.getLocalizedMessage(),
                style = nunitoRegularTextStyle.copy(
                    color = bgBlack,
                    fontSize = com.braneno.app.core.domain.utils.getNSp(16)
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = 4.dp,
                        top = 4.dp,
                        bottom = 20.dp
                    )
                    .padding(horizontal = 4.dp)
            )
        }

        // The date overlay follows the same rule as the plain layout: black when the localized
        // text is blank, system gray otherwise.
        MessageDateTextComponent(
            modifier = Modifier
                .align(alignment = Alignment.BottomEnd)
                .padding(
                    start = 24.dp,
                    top = 24.dp,
                    end = 4.dp,
                    bottom = 4.dp
                ),
            text = createdAt,
            color = if (message.getLocalizedMessage().isBlank()) Color.Black else systemGray
        )
    }
}
