/*
 * Has the same body as refetchStreamer: it reloads the streamer with the current isBlocked value.
 */
package com.braneno.app.streamer_profile.presentation

import androidx.compose.runtime.State
import com.braneno.app.streamer_profile.domain.models.StreamerProfileState
import com.braneno.app.streamer_profile.presentation.view_models.StreamerProfileViewModel

internal suspend fun refetchStreamerRetry(
    viewModel: StreamerProfileViewModel,
    streamerId: String,
    state: State<StreamerProfileState>
) {
    // state.value is read when this runs, not when the state was captured.
    viewModel.fetchStreamer(
        streamerId,
        state.value.isBlocked
    )
}
