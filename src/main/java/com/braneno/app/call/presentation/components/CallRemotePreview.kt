/*
 * Draws a remote call screen: a blurred, darkened profile photo fills the background, and a
 * TextureView in a 3:4 frame sits over it when a video id is present. The frame's vertical
 * position springs toward a value derived from topOffset. The caller's setupVideo binds the view
 * to the stream only on creation or when the id changes.
 */
package com.braneno.app.call.presentation.components

import android.view.TextureView
import android.view.View
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.braneno.app.core.presentation.components.StreamerProfilePhotoComponent
import com.braneno.app.ui.theme.transparent70
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn

@Composable
fun CallRemotePreview(
    streamerId: String,
    streamerName: String,
    photoUrl: String?,
    videoId: Int?,
    topOffset: Int,
    setupVideo: (View, videoId: Int, local: Boolean) -> Unit
) {
    val screenHeightDp = LocalConfiguration.current.screenHeightDp
    val screenWidthDp = LocalConfiguration.current.screenWidthDp

    // Video is shown in a 3:4 frame spanning the screen width
    val videoHeight = remember {
        mutableFloatStateOf(screenWidthDp * 4 / 3f)
    }
    // A quarter of the free height below the frame limits how far down it sits. For example,
    // 360x800dp gives a height of 480 and (800-480)*0.25 = 80dp. A frame taller than the screen
    // clamps this to 0.
    val videoMaxOffset = remember {
        mutableFloatStateOf(
            (screenHeightDp - videoHeight.floatValue).coerceAtLeast(
                0f
            ) * 0.25f
        )
    }

    // Target is the max offset minus topOffset clamped to 0..max, plus the top app bar inset.
    // topOffset 0 keeps the frame fully lowered, while 30 with a max of 80 gives 50dp plus the
    // inset.
    val offset by animateDpAsState(
        targetValue = videoMaxOffset.floatValue.dp - topOffset.toFloat()
            .coerceIn(0f..videoMaxOffset.floatValue)
            .dp + TopAppBarDefaults.windowInsets.asPaddingValues()
            .calculateTopPadding(),
        animationSpec = spring(
            dampingRatio = Spring.DampingRatioMediumBouncy, stiffness = Spring.StiffnessLow
        ),
        label = ""
    )

    Box(Modifier.fillMaxSize()) {
        // The blur covers the photo and its overlay together; the video lies outside this box and
        // stays sharp.
        Box(modifier = Modifier.blur(16.dp)) {
            StreamerProfilePhotoComponent(
                modifier = Modifier.fillMaxSize(),
                name = streamerId,
                contentDescription = streamerName,
                imageUrl = photoUrl
            )
            Box(
                Modifier
                    .fillMaxSize()
                    .background(transparent70)
            )
        }

        // With no video id only the blurred background is shown.
        if (videoId != null) {
            AndroidView(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(0.75f)
                    .offset(y = offset)
                    .align(Alignment.TopCenter),
                factory = { context ->
                    TextureView(context).also {
                        // The tag records which id this view is bound to, so update can detect a
                        // new one.
                        it.tag = videoId
                        setupVideo(it, videoId, false)
                    }
                },
                update = {
                    if (it.tag != videoId) {
                        // Recomposing with the same id leaves the view alone; a changed id re-tags
                        // it and rebinds it as a remote view.
                        it.tag = videoId
                        setupVideo(it, videoId, false)
                    }
                }
            )
        }
    }
}
