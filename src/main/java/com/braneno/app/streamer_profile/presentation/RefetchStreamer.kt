/*
 * Reloads a streamer profile, keeping the blocked flag from the current state.
 */
package com.braneno.app.streamer_profile.presentation

import androidx.compose.runtime.State
import com.braneno.app.streamer_profile.domain.models.StreamerProfileState
import com.braneno.app.streamer_profile.presentation.view_models.StreamerProfileViewModel

internal suspend fun refetchStreamer(
    viewModel: StreamerProfileViewModel,
    streamerId: String,
    state: State<StreamerProfileState>
) {
    // isBlocked is read at call time, so the latest state value is used.
    viewModel.fetchStreamer(
        streamerId,
        state.value.isBlocked
    )
}
