/*
 * Tells apart the two kinds of media, video and image.
 */
package com.braneno.app.core.domain.utils

enum class MediaType {
    Video,
    Image,
}
