/*
 * Backs the streamer profile screen: it loads a streamer, follows or unfollows, blocks, unblocks
 * and reports them, and buys or ad-unlocks paid media. Most screen data lives in one
 * StreamerProfileState flow. Each change goes through update with copy, so writes from different
 * coroutines keep each other's fields. Network calls run in viewModelScope, so public methods
 * return before their results land. Results reach the UI through state fields or caller callbacks.
 * Separate flows hold the connection popup flag, per-bonus rewarded ad counts and the selected
 * photo.
 */
package com.braneno.app.streamer_profile.presentation.view_models

import android.app.Activity
import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braneno.app.R
import com.braneno.app.core.data.remote.dto.AdRewardDto
import com.braneno.app.core.domain.models.AdReward
import com.braneno.app.core.domain.models.enums.AppSource
import com.braneno.app.core.domain.models.enums.FlagPopupType
import com.braneno.app.core.domain.utils.Result
import com.braneno.app.core.presentation.AdManager
import com.braneno.app.discovery.domain.repositories.StreamerBlockReportRepository
import com.braneno.app.follow.domain.repositories.FollowRepository
import com.braneno.app.streamer_profile.data.remote.response.StreamerPhoto
import com.braneno.app.streamer_profile.domain.models.StreamerProfile
import com.braneno.app.streamer_profile.domain.models.StreamerProfileState
import com.braneno.app.streamer_profile.domain.repositories.StreamerProfileRepository
import java.lang.ref.WeakReference
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class StreamerProfileViewModel(
    private val streamerProfileRepository: StreamerProfileRepository,
    private val blockRepository: StreamerBlockReportRepository,
    private val followRepository: FollowRepository,
    private val adManager: AdManager,
) : ViewModel() {
    private val _state = MutableStateFlow(StreamerProfileState())
    val state = _state.asStateFlow()

    private val _isInternetConnectionPopupVisible = MutableStateFlow(false)
    val isInternetConnectionPopupVisible = _isInternetConnectionPopupVisible.asStateFlow()

    /**
     * Maps a bonusId to how many rewarded ads finished for it, counted only for PaidVideoAdBonus.
     * For example, an empty map becomes {5=1} after the first reward for bonus 5. It lives only as
     * long as this ViewModel.
     */
    private val _paidVideoWatchedAdNumber = MutableStateFlow<Map<Int, Int>>(emptyMap())
    val paidVideoWatchedAdNumber: StateFlow<Map<Int, Int>> = _paidVideoWatchedAdNumber.asStateFlow()

    /**
     * Set together with selectedImage by selectMedia; both are null when no photo is selected.
     */
    private val _selectedImageIndex = MutableStateFlow<Int?>(null)
    val selectedImageIndex = _selectedImageIndex.asStateFlow()

    private val _selectedImage = MutableStateFlow<StreamerPhoto?>(null)
    val selectedImage = _selectedImage.asStateFlow()

    /**
     * isForFollowRequest only decides whether isLoading is raised. isBlocked is the caller's guess
     * until the response replaces it.
     */
    fun fetchStreamer(
        streamerId: String,
        isBlocked: Boolean,
        isForFollowRequest: Boolean = false
    ) {
        // Skip the loading state when refreshing after a follow request
        if (!isForFollowRequest) {
            _state.update { it.copy(isLoading = true) }
        }
        // Written before the request, so a known block shows at once. It stays in place if the
        // request fails.
        _state.update { it.copy(isBlocked = isBlocked) }
        viewModelScope.launch {
            when (val response = streamerProfileRepository.getStreamer(streamerId)) {
                is Result.Success -> {
                    response.data?.let { println(it) }
                    // Two separate updates, so collectors may see the new streamer briefly paired
                    // with the old isBlocked and isFollowing. A success with null data clears the
                    // streamer and sets both flags to false.
                    setStreamer(response.data)
                    _state.update {
                        it.copy(
                            isLoading = false,
                            isBlocked = response.data?.isBlocked ?: false,
                            isFollowing = response.data?.isFollowing ?: false
                        )
                    }
                }

                is Result.Failure -> {
                    println("fetchStreamer:failure: ${response.message}")
                    // A failure also drops any profile loaded before, so the screen shows no
                    // streamer.
                    setStreamer(null)
                    _state.update { it.copy(isLoading = false) }
                }
            }
        }
    }

    private fun setStreamer(streamerProfile: StreamerProfile?) {
        _state.update { it.copy(streamer = streamerProfile) }
    }

    /**
     * Runs both phases in one coroutine. onComplete and the final flags are set even when the
     * follow call fails.
     */
    fun onFollowClick(
        streamerId: String,
        onComplete: () -> Unit,
    ) {
        viewModelScope.launch {
            _state.update {
                it.copy(
                    isFollowRequestLoading = true
                )
            }
            // The choice reads the loaded profile's isFollowing, not state.isFollowing. With no
            // profile loaded it defaults to true, so the click becomes an unfollow.
            val response = when (_state.value.streamer?.isFollowing ?: true) {
                true -> {
                    followRepository.unfollow(streamerId)
                }

                false -> {
                    followRepository.follow(streamerId)
                }
            }

            when (response) {
                is Result.Success -> {
                    println("followStreamer: success: ${response.data}")
                    // A success with null data sets isFollowing to false. A failure only logs and
                    // leaves isFollowing as it was.
                    _state.update {
                        it.copy(
                            isFollowing = response.data?.isFollowing ?: false
                        )
                    }
                }

                is Result.Failure -> {
                    println("followStreamer:failure: ${response.message}")
                }
            }
            // fetchStreamer launches its own coroutine and returns at once. So onComplete and
            // isFollowComplete come before the refreshed profile, with no loading flash.
            fetchStreamer(streamerId, _state.value.isBlocked, true)
            onComplete()
            // Cleared on both outcomes so the follow button never stays in its loading state.
            _state.update {
                it.copy(
                    isFollowComplete = true,
                    isFollowRequestLoading = false
                )
            }
        }
    }

    /**
     * Each call resets flagPopupType to null, so opening or closing the flag popup also removes
     * any pending success message.
     */
    fun toggleFlagPopup(isVisible: Boolean = false) {
        _state.update { it.copy(isFlagPopupVisible = isVisible, flagPopupType = null) }
    }

    /**
     * A null type is used for failures and for clearing. Only Block or Report mark a success.
     */
    fun toggleSuccessPopup(type: FlagPopupType? = null) {
        _state.update { it.copy(flagPopupType = type) }
    }

    fun blockStreamer(streamerId: String) {
        viewModelScope.launch {
            // On failure, toggleSuccessPopup() with no argument sets flagPopupType to null, and
            // isBlocked stays as it was.
            when (blockRepository.block(streamerId)) {
                is Result.Success -> {
                    toggleSuccessPopup(FlagPopupType.Block)
                    _state.update { it.copy(isBlocked = true) }
                }

                is Result.Failure -> {
                    toggleSuccessPopup()
                }
            }
        }
    }

    /**
     * onComplete runs only after a successful unblock. A failure only logs and leaves isBlocked
     * true.
     */
    fun unblockStreamer(streamerId: String, onComplete: () -> Unit) {
        viewModelScope.launch {
            when (val response = blockRepository.unblock(streamerId)) {
                is Result.Success -> {
                    _state.update { it.copy(isBlocked = false) }
                    onComplete()
                }

                is Result.Failure -> {
                    println("unblockStreamer:failure: ${response.message}")
                }
            }
        }
    }

    /**
     * Select or unselect a streamer photo.
     *
     * @param streamerPhoto Image to be viewed
     * @param index Index of the image
     */
    fun selectMedia(streamerPhoto: StreamerPhoto?, index: Int?) {
        _selectedImageIndex.value = index
        _selectedImage.value = streamerPhoto
    }

    fun reportStreamer(streamerId: String) {
        viewModelScope.launch {
            // Reporting never changes isBlocked. Only the popup type shows the result.
            when (blockRepository.report(streamerId)) {
                is Result.Success -> {
                    toggleSuccessPopup(FlagPopupType.Report)
                }

                is Result.Failure -> {
                    toggleSuccessPopup()
                }
            }
        }
    }

    /**
     * Every Failure calls onNotEnoughBalance, whatever caused it, and neither callback touches
     * state.
     */
    fun purchasePaidMedia(
        mediaId: String,
        onNotEnoughBalance: () -> Unit,
        onPurchaseSuccess: () -> Unit,
    ) {
        viewModelScope.launch {
            when (val response = streamerProfileRepository.purchasePaidMedia(mediaId)) {
                is Result.Success -> {
                    println("purchasePaidMedia:success: ${response.data}")
                    onPurchaseSuccess()
                }

                is Result.Failure -> {
                    println("purchasePaidMedia:failure: ${response.message}")
                    onNotEnoughBalance()
                }
            }
        }
    }

    fun toggleInternetConnectionPopup(value: Boolean) {
        _isInternetConnectionPopupVisible.value = value
    }

    /**
     * Marks the request as loading, then hands the ad to adManager. The result comes back later
     * through onResult or onError. PaidVideoAdBonus rewards are also counted per bonusId in
     * paidVideoWatchedAdNumber. onUnlockPaidMediaSuccess receives the bonusId once the reward
     * arrives.
     */
    suspend fun unlockPaidMedia(
        bonusId: Int,
        bonusType: AdRewardDto.BonusType,
        activity: WeakReference<Activity>,
        userId: String,
        userCountry: String?,
        onUnlockPaidMediaSuccess: suspend (Int) -> Unit
    ) {
        // The success text depends only on the bonus type. It is shown for non-video bonuses, and
        // for video bonuses only when the stored count is 2.
        val alertText =
            if (bonusType == AdRewardDto.BonusType.PaidMediaDownloadBonus) {
                "Media downloaded successfully!"
            } else {
                "Media unlocked successfully!"
            }
        // Cleared only by onResult or onError.
        _state.update { it.copy(isUnlockPaidMediaRequestLoading = true) }
        // For video bonuses the stored count picks the branch, and it is read before the ad is
        // shown. A count of exactly 2 shows the success toast. A missing count, 0, 1 or 3 and
        // above skips it. Both branches add 1 to the count.
        if (bonusType == AdRewardDto.BonusType.PaidVideoAdBonus) {
            when (paidVideoWatchedAdNumber.value[bonusId]) {
                2 -> {
                    adManager.showRewardedVideo(
                        activity = activity,
                        userId = userId,
                        reward = AdReward(
                            bonusId = bonusId,
                            bonusType = bonusType,
                            appSource = AppSource.fromFlavor()
                        ),
                        countryCode = userCountry,
                        onResult = { reward ->
                            viewModelScope.launch {
                                // The success callback, toast, count change and loading reset all
                                // wait 400 ms after the reward arrives.
                                delay(400L)
                                onUnlockPaidMediaSuccess(bonusId)
                                // The activity is held weakly. If it is gone, the toast is skipped
                                // but the count and loading flag are still updated.
                                activity.get()?.let {
                                    Toast.makeText(
                                        it,
                                        alertText,
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                                // The map is copied before the change, so the StateFlow emits a
                                // new map. For example, {5=2} becomes {5=3}, and later calls for
                                // bonus 5 take the no-toast branch.
                                _paidVideoWatchedAdNumber.update { map ->
                                    map.toMutableMap().apply {
                                        this[bonusId] = (this[bonusId] ?: 0) + 1
                                    }
                                }
                                // Cleared last, after the success callback, so the loading state
                                // covers the caller's unlock work.
                                _state.update { it.copy(isUnlockPaidMediaRequestLoading = false) }
                            }
                        },
                        onError = {
                            _state.update { it.copy(isUnlockPaidMediaRequestLoading = false) }
                            activity.get()?.let {
                                // onError does not launch a coroutine. Loading is cleared at once
                                // and a short ad-not-loaded toast is shown, and the count is left
                                // unchanged.
                                Toast.makeText(
                                    it,
                                    it.getString(R.string.ad_not_loaded_message),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    )
                }

                else -> {
                    adManager.showRewardedVideo(
                        activity = activity,
                        userId = userId,
                        reward = AdReward(
                            bonusId = bonusId,
                            bonusType = bonusType,
                            appSource = AppSource.fromFlavor()
                        ),
                        countryCode = userCountry,
                        onResult = { reward ->
                            viewModelScope.launch {
                                delay(400L)
                                onUnlockPaidMediaSuccess(bonusId)
                                // Same flow as the branch above but with no success toast. The
                                // count still goes up, so a count of 1 becomes 2 and the next
                                // unlock takes the toast branch.
                                _paidVideoWatchedAdNumber.update { map ->
                                    map.toMutableMap().apply {
                                        this[bonusId] = (this[bonusId] ?: 0) + 1
                                    }
                                }
                                _state.update { it.copy(isUnlockPaidMediaRequestLoading = false) }
                            }
                        },
                        onError = {
                            _state.update { it.copy(isUnlockPaidMediaRequestLoading = false) }
                            activity.get()?.let {
                                Toast.makeText(
                                    it,
                                    it.getString(R.string.ad_not_loaded_message),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    )
                }
            }
        } else {
            // Bonus types other than PaidVideoAdBonus are never counted. The success toast always
            // shows when the activity is still alive.
            adManager.showRewardedVideo(
                activity = activity,
                userId = userId,
                reward = AdReward(
                    bonusId = bonusId,
                    bonusType = bonusType,
                    appSource = AppSource.fromFlavor()
                ),
                countryCode = userCountry,
                onResult = { reward ->
                    viewModelScope.launch {
                        // The same 400 ms wait as the video branches. Then the success callback
                        // runs, then the toast, then the loading reset.
                        delay(400L)
                        onUnlockPaidMediaSuccess(bonusId)
                        activity.get()?.let { Toast.makeText(it, alertText, Toast.LENGTH_LONG).show() }
                        _state.update { it.copy(isUnlockPaidMediaRequestLoading = false) }
                    }
                },
                onError = {
                    _state.update { it.copy(isUnlockPaidMediaRequestLoading = false) }
                    activity.get()?.let {
                        Toast.makeText(
                            it, it.getString(R.string.ad_not_loaded_message), Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            )
        }
    }
}
