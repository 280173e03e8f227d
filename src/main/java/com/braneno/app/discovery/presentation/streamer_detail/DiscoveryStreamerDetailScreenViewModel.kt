/*
 * Keeps the streamer detail screen's state in one StateFlow, which is updated by UI calls and by
 * coroutine results from the profile and block/report repositories. Loading a streamer copies its
 * blocked flag into state. Block and report results set flagPopupType, while a successful unblock
 * clears isBlocked and then calls back. toggleFlagPopup also resets flagPopupType, so opening or
 * closing the flag popup discards any earlier block or report type.
 */
package com.braneno.app.discovery.presentation.streamer_detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braneno.app.core.domain.models.enums.FlagPopupType
import com.braneno.app.core.domain.utils.Result
import com.braneno.app.discovery.domain.repositories.StreamerBlockReportRepository
import com.braneno.app.streamer_profile.domain.repositories.StreamerProfileRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class DiscoveryStreamerDetailScreenViewModel(
    private val streamerRepository: StreamerProfileRepository,
    private val blockRepository: StreamerBlockReportRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(DiscoveryStreamerDetailScreenState())
    val state = _state.asStateFlow()

    fun fetchStreamer(id: String) {
        viewModelScope.launch {
            val result = streamerRepository.getStreamer(id)
            // Whatever result.data holds, null included, replaces the stored streamer and
            // isBlocked, so a later fetch overwrites an earlier loaded profile.
            _state.update {
                it.copy(
                    streamer = result.data,
                    isBlocked = result.data?.isBlocked,
                )
            }
        }
    }

    fun toggleFlagPopup(isVisible: Boolean = false) {
        _state.update {
            it.copy(
                isFlagPopupVisible = isVisible,
                flagPopupType = null,
            )
        }
    }

    fun toggleNoInternetConnectionpopup(isVisible: Boolean = false) {
        _state.update {
            it.copy(
                isNoInternetConnectionPopupVisible = isVisible,
            )
        }
    }

    /**
     * The default null means no success type, and block or report failures pass exactly that.
     */
    fun toggleSuccessPopup(type: FlagPopupType? = null) {
        _state.update {
            it.copy(
                flagPopupType = type,
            )
        }
    }

    fun blockStreamer(streamerId: String) {
        viewModelScope.launch {
            // Both outcomes go through toggleSuccessPopup: success sets Block, and failure clears
            // the type without storing any error.
            when (val result = blockRepository.block(streamerId)) {
                is Result.Success -> toggleSuccessPopup(FlagPopupType.Block)
                is Result.Failure -> toggleSuccessPopup()
            }
        }
    }

    fun unblockStreamer(
        streamerId: String,
        onComplete: () -> Unit,
    ) {
        viewModelScope.launch {
            when (val result = blockRepository.unblock(streamerId)) {
                is Result.Success -> {
                    _state.update {
                        it.copy(
                            isBlocked = false,
                        )
                    }
                    // Runs only after isBlocked is false; on failure the message is printed, state
                    // stays unchanged and onComplete is never called.
                    onComplete()
                }
                is Result.Failure -> {
                    println("unblockStreamer:failure: ${result.message}")
                }
            }
        }
    }

    fun reportStreamer(streamerId: String) {
        viewModelScope.launch {
            // Follows blockStreamer's pattern, with Report as the success type.
            when (val result = blockRepository.report(streamerId)) {
                is Result.Success -> toggleSuccessPopup(FlagPopupType.Report)
                is Result.Failure -> toggleSuccessPopup()
            }
        }
    }
}
