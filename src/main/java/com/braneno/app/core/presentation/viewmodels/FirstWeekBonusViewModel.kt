/*
 * Keeps the first-week bonus popup's state and a per-second countdown to the next bonus in one
 * StateFlow. Bonus lists come from the repository, and each applied list restarts the countdown
 * job. Collecting bonus 7 starts a fixed timer instead, whose end time is saved in preferences and
 * restored from init. Each new countdown cancels the previous one first, so only one job writes
 * the remaining time.
 */
package com.braneno.app.core.presentation.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braneno.app.core.domain.models.Bonus
import com.braneno.app.core.domain.models.BonusItem
import com.braneno.app.core.domain.models.enums.CollectBonusState
import com.braneno.app.core.domain.models.enums.FirstWeekBonusPopupSource
import com.braneno.app.core.domain.models.states.FirstWeekBonusState
import com.braneno.app.core.domain.repositories.FirstWeekBonusRepository
import com.braneno.app.core.domain.repositories.PreferenceRepository
import com.braneno.app.core.domain.utils.Result
import com.braneno.app.core.presentation.FirebaseAnalyticsClient
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class FirstWeekBonusViewModel(
    private val firstWeekBonusRepository: FirstWeekBonusRepository,
    private val preferenceRepository: PreferenceRepository,
    private val analytics: FirebaseAnalyticsClient
): ViewModel() {

    private val _state = MutableStateFlow(FirstWeekBonusState())
    val state: StateFlow<FirstWeekBonusState> = _state.asStateFlow()

    init {
        // Runs before any fetch, so a saved fixed timer shows at once, though a later setBonusList
        // replaces it.
        restoreFixedTimer()
    }

    fun displayFirstWeekBonusPopup(
        source: FirstWeekBonusPopupSource,
        availableBonus: BonusItem?
    ) {
        analytics.logAdBonusPopupView(source, availableBonus)
        _state.update {
            it.copy(
                isVisible = true,
                source = source,
            )
        }
    }

    fun closePopup() {
        _state.update {
            it.copy(
                isVisible = false,
                source = null,
            )
        }
    }

    /**
     * Fire-and-forget: a failure is only printed and leaves the state unchanged.
     */
    fun getFirstWeekBonusList(countryCode: String?) {
        viewModelScope.launch {
            when (val result = firstWeekBonusRepository.getFirstWeekBonusList(countryCode)) {
                is Result.Success -> {
                    println("bonusListFetch: success ${result.data}")
                    setBonusList(result.data)
                }
                is Result.Failure -> {
                    println("bonusListFetch: failure ${result.message}")
                }
            }
        }
    }

    /**
     * If the fresh list still names bonusId as the next available bonus, this waits 250 ms and
     * refetches through getFirstWeekBonusList, which applies the result without checking again.
     * Otherwise the list is applied directly, and failures are ignored.
     */
    suspend fun refreshFirstWeekBonusList(bonusId: Int, countryCode: String?) {
        when (val result = firstWeekBonusRepository.getFirstWeekBonusList(countryCode)) {
            is Result.Success -> {
                if (result.data?.nextAvailableBonus?.id == bonusId) {
                    delay(250)
                    getFirstWeekBonusList(countryCode)
                } else {
                    setBonusList(result.data)
                }
            }

            is Result.Failure -> { }
        }
    }

    suspend fun collectBonus(
        bonusId: Int,
        onCollected: (CollectBonusState) -> Unit
    ) {
        // The suspend function returns right after launching. onCollected runs later from this
        // coroutine, for success and failure alike.
        viewModelScope.launch {
            val result = firstWeekBonusRepository.collectBonus(bonusId)
            if (result is CollectBonusState.Success) {
                setBonusList(result.response)
                // For bonus 7, a 21600-second (six-hour) fixed timer replaces the countdown that
                // setBonusList just started.
                if (bonusId == 7) {
                    setFixedTimer(21600)
                }
            }
            onCollected(result)
        }
    }

    /**
     * Shared by setBonusList and setFixedTimer, so each can cancel whichever countdown is running.
     */
    private var countDownJob: Job? = null

    private fun setBonusList(data: Bonus?) {
        _state.update {
            it.copy(
                nextAvailableBonus = data?.nextAvailableBonus,
                bonusList = data?.bonusList
            )
        }
        // Only one countdown may write the remaining time at a time. This also replaces a running
        // fixed timer, but its persisted end time is left in place.
        countDownJob?.cancel()
        countDownJob = viewModelScope.launch {
            val nextAvailableBonus = data?.nextAvailableBonus
            // The start value is taken from the next bonus's timeRemaining, then availableIn, else
            // 0. For example, with timeRemaining null and availableIn 3, the loop emits 3, 2, 1
            // and 0 about a second apart, then stops.
            var remainingTime = nextAvailableBonus?.timeRemaining ?: data?.availableIn ?: 0
            while (true) {
                _state.update { it.copy(nextAvailableBonusRemainingTime = remainingTime) }
                if (remainingTime <= 0) break
                delay(1000L)
                remainingTime -= 1
            }
        }
    }



    private fun setFixedTimer(seconds: Int) {
        countDownJob?.cancel()
        // The end time is stored as wall-clock milliseconds, so restoreFixedTimer can compute what
        // is left after the ViewModel is recreated.
        val endTime = System.currentTimeMillis() + (seconds * 1000L)
        preferenceRepository.saveFixedTimerEnd(endTime)
        countDownJob = viewModelScope.launch {
            var remainingTime = seconds
            while (true) {
                _state.update { it.copy(nextAvailableBonusRemainingTime = remainingTime) }
                if (remainingTime <= 0) break
                delay(1000L)
                remainingTime -= 1
            }
        }
    }

    private fun restoreFixedTimer() {
        val endTime = preferenceRepository.getFixedTimerEnd()
        val currentTime = System.currentTimeMillis()

        if (endTime > currentTime) {
            val remainingTimeMillis = endTime - currentTime
            // Integer division truncates, so 2,500 ms left restores as 2 seconds.
            val remainingTimeSeconds = (remainingTimeMillis / 1000).toInt()
            setFixedTimer(remainingTimeSeconds)
        } else {
            // When the end time has passed or none was saved, the countdown shows zero and the
            // stored end time is cleared.
            _state.update { it.copy(nextAvailableBonusRemainingTime = 0) }
            preferenceRepository.clearFixedTimerEnd()
        }
    }

}
