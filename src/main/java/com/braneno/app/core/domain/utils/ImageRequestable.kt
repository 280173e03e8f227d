/*
 * Holds a nullable image location and, during composition, turns it into a Coil ImageRequest. The
 * request is sized to the screen's dp width and height and scaled to fit. The same string serves
 * as both the memory and the disk cache key, and hardware bitmaps are disabled.
 */
package com.braneno.app.core.domain.utils

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import coil.request.ImageRequest
import coil.size.Scale

data class ImageRequestable(
    val image: String?
) {

    /**
     * Must run inside a composable because it reads LocalContext and LocalConfiguration.
     */
    @Composable
    fun getImageRequest(): ImageRequest {
        val context = LocalContext.current
        return ImageRequest.Builder(context)
            .data(image)
            .size(
                width = LocalConfiguration.current.screenWidthDp,
                height = LocalConfiguration.current.screenHeightDp
            )
            .scale(Scale.FIT)
            .diskCacheKey(image)
            .allowHardware(false)
            .memoryCacheKey(image)
            .build()
    }

}
