/*
 * Shows a full-screen translucent overlay playing a gift's animated image, then calls onHide once
 * the gift's duration has passed. The gift's gif value is copied into saveable state, and the
 * timer only starts after the image has loaded successfully.
 */
package com.braneno.app.call.presentation.components

import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import coil.ImageLoader
import coil.compose.AsyncImage
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.request.ImageRequest
import coil.util.DebugLogger
import com.braneno.app.core.domain.models.Gift
import com.braneno.app.ui.theme.transparent90
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun CallGiftPreviewComponent(gift: Gift?, onHide: () -> Unit) {
    val scope = rememberCoroutineScope()
    // Being saveable, the shown image survives configuration changes even before the effect runs
    // again.
    var gif by rememberSaveable { mutableStateOf<String?>(null) }

    // A null gift, or a gift whose gif is null, clears the state and removes the overlay.
    LaunchedEffect(gift) { // as soon as gift set, we set gif
        gif = gift?.gif
    }

    gif?.let { gifUrl ->
        Box(modifier = Modifier
            .fillMaxSize()
            .background(transparent90)
        ) {
            val imageLoader = ImageLoader.Builder(LocalContext.current)
                .logger(DebugLogger())
                .build()

            // Devices below API 28 use Coil's GifDecoder; newer ones use the ImageDecoder-based
            // decoder.
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current).data(gif).decoderFactory(
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) GifDecoder.Factory() else ImageDecoderDecoder.Factory()
                ).build(),
                imageLoader = imageLoader,
                contentDescription = gift?.name,
                onSuccess = { onGifStarted(scope = scope, gift, onHide) },
                modifier = Modifier.fillMaxSize(),
            )
        }
    }
}

// Launched after successful start of gif animation
private fun onGifStarted(scope: CoroutineScope, gift: Gift?, onHide: () -> Unit) {
    // The scope belongs to the composition, so leaving it cancels the timer and onHide never runs.
    scope.launch {
        // The delay is in milliseconds, so a duration of 3000 waits three seconds; a null gift or
        // duration hides at once.
        delay((gift?.duration ?: 0).toLong())
        onHide()
    }
}
