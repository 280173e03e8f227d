/*
 * Runs an unblock request through the repository and exposes the id of the streamer being
 * unblocked as read-only state. unblockStreamer records the id first, then suspends on the
 * repository call inside viewModelScope, so the work is cancelled if the ViewModel is cleared. The
 * caller's onComplete callback runs only on success.
 */
package com.braneno.app.profile.presentation.blocked_users

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braneno.app.core.domain.utils.Result
import com.braneno.app.discovery.domain.repositories.StreamerBlockReportRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class BlockedUsersScreenViewModel(
    private val blockRepository: StreamerBlockReportRepository
) : ViewModel() {

    private val _state = MutableStateFlow(BlockUsersScreenState())
    val state: StateFlow<BlockUsersScreenState> = _state.asStateFlow()

    fun unblockStreamer(streamerId: String, onComplete: () -> Unit) {
        viewModelScope.launch {
            // Set before the call so the screen can mark this streamer as pending while the
            // request runs; a later call for another streamer overwrites it.
            _state.update {
                it.copy(blockingId = streamerId)
            }
            when (val result = blockRepository.unblock(streamerId)) {
                is Result.Success -> {
                    onComplete()
                }

                is Result.Failure -> {
                    // Failure clears the pending id if it is still this streamer's; success leaves it set.
                    _state.update {
                        if (it.blockingId == streamerId) it.copy(blockingId = null) else it
                    }
                    println("unblockStreamer:failure: ${result.message}")
                }
            }
        }
    }
}
