/*
 * Drives the follow screen by calling FollowRepository in viewModelScope and publishing results
 * through read-only StateFlows. getFollows stores fetched data in state. follow and unfollow only
 * log the result and then invoke the caller's onComplete, so callers must refresh the lists
 * themselves, for example through fetchFollow. unfollow also tracks in-flight ids so that
 * state.sendingFollowRequest names a streamer still being unfollowed. The following/followers tab
 * choice lives in its own flow.
 */
package com.braneno.app.follow.presentation.view_models

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.braneno.app.core.domain.utils.Result
import com.braneno.app.follow.domain.repositories.FollowRepository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class FollowViewModel(private val followRepository: FollowRepository): ViewModel() {
    private var _state: MutableStateFlow<FollowState> = MutableStateFlow(FollowState())
    val state: StateFlow<FollowState> = _state.asStateFlow()

    private var _isOnFollowingView = MutableStateFlow(true)
    val isOnFollowingView: StateFlow<Boolean> = _isOnFollowingView.asStateFlow()

    /**
     * Ids of unfollow calls still running, in start order; the same id appears twice if it is
     * unfollowed twice at once.
     */
    private val pendingUnfollows = mutableListOf<String>()

    fun follow(
        followingId: String,
        onComplete: () -> Unit
    ) {
        viewModelScope.launch {
            when (val result = followRepository.follow(streamerId = followingId)) {
                is Result.Success -> {
                    println("followStreamer: success: ${result.data}")
                }

                is Result.Failure -> {
                    println("followStreamer:failure: ${result.message}")
                }
            }
            // Runs after either outcome, so onComplete signals that the call finished, not that it
            // succeeded.
            onComplete()
        }
    }

    fun unfollow(
        followingId: String,
        onComplete: () -> Unit
    ) {
        // Only one id is tracked at a time: a later call overwrites it, and when a call
        // finishes it shows the latest call still running, or null if none remain.
        viewModelScope.launch {
            // Marks the streamer whose unfollow request is in progress
            pendingUnfollows.add(followingId)
            _state.update { it.copy(sendingFollowRequest = followingId) }
            when (val result = followRepository.unfollow(streamerId = followingId)) {
                is Result.Success -> {
                    println("unfollowStreamer: success: ${result.data}")
                }

                is Result.Failure -> {
                    println("unfollowStreamer:failure: ${result.message}")
                }
            }
            onComplete()
            // For unfollows of A then B: if A ends first the list becomes [B] and B stays shown;
            // if B ends first A is shown; once both end the value is null.
            pendingUnfollows.remove(followingId)
            _state.update { it.copy(sendingFollowRequest = pendingUnfollows.lastOrNull()) }
        }
    }

    fun getFollows() {
        viewModelScope.launch {
            when (val result = followRepository.getFollows()) {
                is Result.Success -> {
                    println("followsFetched: success: ${result.data}")
                    // A failure leaves the previously fetched data in place.
                    _state.update { it.copy(followingFollowers = result.data) }
                }

                is Result.Failure -> {
                    println("followsFetched:failure: ${result.message}")
                }
            }
        }
    }

    fun fetchFollow() = getFollows()

    /**
     * Only this separate flow changes; the view flags inside FollowState are not touched.
     */
    fun switchToFollowingView() {
        _isOnFollowingView.value = true
    }

    fun switchToFollowersView() {
        _isOnFollowingView.value = false
    }
}
