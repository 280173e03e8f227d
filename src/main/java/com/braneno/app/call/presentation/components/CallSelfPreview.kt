/*
 * Draws a portrait self-camera preview card with a collapse toggle, with a balance component below
 * it. The video surface is a TextureView hosted through AndroidView, and the caller's setupVideo
 * callback binds a stream to it. The view's tag records which stream id is bound, so recomposition
 * re-binds only when the id changes. Local state isExpanded decides whether the video surface
 * exists at all and which icon and padding the overlay uses, while hasVideo drives an overlay tint
 * and message.
 */
package com.braneno.app.call.presentation.components

import android.view.TextureView
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.Close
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.zIndex
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.core.presentation.anim.defaultClickable
import com.braneno.app.ui.theme.nunitoSemiBoldTextStyle
import com.braneno.app.ui.theme.transparent70

/**
 * setupVideo is called with the TextureView and the non-null streamId, and must attach that stream
 * to the given view; nothing is hosted while streamId is null.
 */
@Composable
fun CallSelfPreview(
    modifier: Modifier = Modifier,
    balance: Int,
    onBalanceClick:()-> Unit,
    streamId: Int?,
    setupVideo: (View, Int) -> Unit
) {
    // Starts expanded; remember keeps the value across recompositions but it resets if this
    // composable leaves composition.
    var isExpanded by remember {
        mutableStateOf(true)
    }

    var hasVideo by remember {
        mutableStateOf(true)
    }

    // The preview box fills the column's width, and spacedBy puts an 8dp gap between the preview
    // and the balance component.
    Column(
        modifier = modifier
            .width(IntrinsicSize.Max),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The 9:16 ratio makes the card portrait, so a 90dp width gives a 160dp height; the clip
        // rounds the video's corners too.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(9f / 16f)
                .clip(RoundedCornerShape(18.dp)),
            contentAlignment = Alignment.TopStart
        ) {

            // When collapsed, the AndroidView leaves composition and its TextureView is dropped,
            // so expanding again runs factory anew and calls setupVideo again.
            if (isExpanded) {
                Box(modifier = Modifier.fillMaxSize()) {
                    if (streamId != null) {
                        AndroidView(
                            factory = { context ->
                                TextureView(context).apply {
                                    // The tag is set before binding so the first update pass sees
                                    // the same id and skips a second setupVideo call.
                                    tag = streamId
                                    setupVideo(this, streamId)
                                }
                            },
                            modifier = Modifier
                                .zIndex(1000f),
                            update = { view ->
                                // Re-bind the video only when the stream changed
                                if (view.tag != streamId) {
                                    view.tag = streamId
                                    setupVideo(view, streamId)
                                }
                            }
                        )
                    }
                }
            }

            // This overlay is the later child of the outer Box, so it draws over the video;
            // SpaceBetween keeps the toggle at the top and the message lower down.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        if (!hasVideo && isExpanded) transparent70 else Color.Transparent,
                    ),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.End
            ) {

                // Bottom padding under the toggle is 2dp when expanded and 8dp when collapsed.
                val contentPadding = if (isExpanded) 2.dp else 8.dp

                // close / open
                Box(
                    modifier = Modifier
                        .padding(start = 8.dp, top = 8.dp, end = 10.dp, bottom = contentPadding)
                        .defaultClickable {
                            // Flipping this both removes or recreates the video surface and swaps
                            // the icon between Close and CameraAlt.
                            isExpanded = !isExpanded
                        },
                    contentAlignment = Alignment.TopStart
                ) {
                    Icon(
                        modifier = Modifier
                            .size(16.dp),
                        tint = Color.White,
                        imageVector = if (isExpanded) Icons.Default.Close else Icons.Default.CameraAlt,
                        contentDescription = "close",
                    )
                }

                // Same condition as the transparent70 tint above, so the message and the dimmed
                // background appear together.
                if (isExpanded && !hasVideo) {
                    Text(
                        modifier = Modifier
                            .padding(horizontal = 8.dp),
                        text = "Please check your camera permission",
                        style = nunitoSemiBoldTextStyle.copy(
                            color = Color.White,
                            fontSize = 14.getNSp(),
                            textAlign = TextAlign.Center
                        )
                    )
                }
            }
        }
        // Clicks on the balance are forwarded unchanged to onBalanceClick.
        CallBalanceComponent(
            balance = balance,
            onClick = onBalanceClick
        )
    }
}
