/*
 * Holds the recent-calls screen state in a flow. getRecentCalls fills that state from the
 * repository, and onSendRequest marks which call has a request in progress. onSendRequest looks up
 * the streamer behind a recent call and passes the streamer's details to the caller's callback.
 * Both methods run in viewModelScope coroutines, and only the read-only state is exposed.
 */
package com.braneno.app.recent_calls.presentation.view_models

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.braneno.app.core.domain.utils.Result
import com.braneno.app.recent_calls.domain.models.RecentCall
import com.braneno.app.recent_calls.domain.models.RecentCallsState
import com.braneno.app.recent_calls.domain.repositories.GetRecentCallsRepository
import com.braneno.app.streamer_profile.domain.repositories.StreamerProfileRepository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class RecentCallsViewModel(private val repository: GetRecentCallsRepository,
                           private val streamerRepository: StreamerProfileRepository
): ViewModel() {

    /**
     * Only this class writes the state, while observers read the view below.
     */
    private var _state: MutableStateFlow<RecentCallsState> = MutableStateFlow(RecentCallsState())

    val state: StateFlow<RecentCallsState> = _state.asStateFlow()

    fun getRecentCalls() {

        // isLoading is set true before the fetch and reset to false in both result branches.
        viewModelScope.launch {
            _state.update {
                it.copy(
                    isLoading = true
                )
            }

            val result = repository.getRecentCalls()

            when(result) {
                is Result.Success -> {
                    println("recentCallsFetched: success: " + result.data)
                    _state.update {
                        // A success with null data still yields an empty list.
                        it.copy(
                            recentCalls = result.data ?: emptyList(),
                            isLoading = false
                        )
                    }
                }
                is Result.Failure -> {
                    println("recentCallsFetched:failure: " + result.message)
                    _state.update {
                        // A failure drops any previously loaded calls instead of keeping them.
                        it.copy(
                            recentCalls = emptyList(),
                            isLoading = false
                        )
                    }
                }
            }


        }

    }
    
    /**
     * The callback gets, in order, the streamer id, the call's name and image, and the streamer's
     * room id and price per minute.
     */
    fun onSendRequest(
        recentCall: RecentCall,
        onSendPrivateCallRequest: (
            streamerId: String,
            name: String,
            image: String,
            roomId: String,
            pricePerMin: Int
        ) -> Unit) {
        // Without a streamer id the method returns at once, with no state change and no lookup.
        val streamerId = recentCall.streamerId ?: return
        // Stores the id of the call being sent, and a new request overwrites any earlier mark.
        _state.update { it.copy(sendingCallRequest = recentCall.id) }

        viewModelScope.launch {

            val streamerResult = streamerRepository.getStreamer(streamerId = streamerId)

            when (streamerResult) {

                is Result.Success -> {

                    // Null data on success skips the callback and leaves sendingCallRequest set until
                    // clearSendRequest. A missing room id is sent as an empty string, and a
                    // missing price as 120.
                    streamerResult.data?.let { streamer ->
                        onSendPrivateCallRequest(
                            streamerId,
                            recentCall.name ?: "",
                            recentCall.image ?: "",
                            streamer.roomId ?: "",
                            streamer.pricePerMinute ?: 120
                        )
                        // The mark is cleared only after the callback returns.
                        _state.update { it.copy(sendingCallRequest = null) }
                    }
                }

                is Result.Failure -> {
                    // A failed lookup clears the mark without invoking the callback.
                    _state.update { it.copy(sendingCallRequest = null) }
                }
            }
        }
    }

    /**
     * Performs the same reset as onSendRequest, without needing a lookup result.
     */
    fun clearSendRequest() {
        _state.update { it.copy(sendingCallRequest = null) }
    }
}
