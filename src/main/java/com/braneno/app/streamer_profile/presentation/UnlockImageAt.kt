/*
 * Unlocks the paid image at index via the callback, using its id.
 */
package com.braneno.app.streamer_profile.presentation

import com.braneno.app.streamer_profile.data.remote.response.StreamerPhoto

internal suspend fun unlockImageAt(
    streamerPhotos: List<StreamerPhoto>,
    index: Int,
    onUnlockPaidMediaImage: suspend (Int) -> Unit
) {
    // A null id skips the callback.
    streamerPhotos[index].id?.let { onUnlockPaidMediaImage(it) }
}
