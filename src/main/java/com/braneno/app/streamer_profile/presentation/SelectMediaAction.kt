/*
 * Wraps a media selection as a no-argument callback that forwards the photo and its index to the
 * view model.
 */
package com.braneno.app.streamer_profile.presentation

import com.braneno.app.streamer_profile.data.remote.response.StreamerPhoto
import com.braneno.app.streamer_profile.presentation.view_models.StreamerProfileViewModel

internal class SelectMediaAction(
    val viewModel: StreamerProfileViewModel,
    val streamerPhoto: StreamerPhoto,
    val index: Int
) : () -> Unit {
    override fun invoke() {
        // index is forwarded as given, without checks.
        viewModel.selectMedia(
            streamerPhoto = streamerPhoto,
            index = index
        )
    }
}
