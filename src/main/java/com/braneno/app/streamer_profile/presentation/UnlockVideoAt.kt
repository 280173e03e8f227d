/*
 * Unlocks the paid video at index through the callback, using its id.
 */
package com.braneno.app.streamer_profile.presentation

import com.braneno.app.streamer_profile.data.remote.response.StreamerPhoto

internal suspend fun unlockVideoAt(
    streamerPhotos: List<StreamerPhoto>,
    index: Int,
    onUnlockPaidMediaVideo: suspend (Int) -> Unit
) {
    // An out-of-range index throws, and a null id does nothing.
    streamerPhotos[index].id.let { id ->
        if (id != null) {
            onUnlockPaidMediaVideo(id)
        }
    }
}
