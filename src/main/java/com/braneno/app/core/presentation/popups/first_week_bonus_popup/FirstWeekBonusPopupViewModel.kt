/*
 * Drives a popup that hands out first-week bonuses through one immutable state flow, which every
 * path changes with copy updates. A bonus is collected in one of two ways. In the ad path, a view
 * request is first posted to the repository and its id is carried into the rewarded-ad reward. In
 * the direct path, a caller-supplied collect function reports a result that is mapped to a tooltip
 * state. A separately started Firestore listener sets the loading flag from the user's pending ad
 * requests, so it can overwrite the flag set by the collect paths until onCleared or dispose
 * cancels it.
 */
package com.braneno.app.core.presentation.popups.first_week_bonus_popup

import android.app.Activity
import android.widget.Toast

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.braneno.app.R
import com.braneno.app.core.data.firestore.dto.FirestoreUserAdRequestDto
import com.braneno.app.core.data.remote.dto.AdRewardDto
import com.braneno.app.core.domain.models.AdReward
import com.braneno.app.core.domain.models.BonusItem
import com.braneno.app.core.domain.models.enums.AppSource
import com.braneno.app.core.domain.models.enums.CollectBonusState
import com.braneno.app.core.domain.models.enums.FirstWeekBonusPopupSource
import com.braneno.app.core.domain.models.firestore.FirestoreUserAdRequest
import com.braneno.app.core.domain.models.firestore.FirestoreUserAdRequestStatus
import com.braneno.app.core.domain.models.firestore.isValid
import com.braneno.app.core.domain.repositories.FirstWeekBonusRepository
import com.braneno.app.core.presentation.AdManager
import com.braneno.app.core.presentation.FirebaseAnalyticsClient
import com.braneno.app.core.presentation.FirebaseFirestoreClient

import java.lang.ref.WeakReference

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class FirstWeekBonusPopupViewModel(
    private val repo: FirstWeekBonusRepository,
    private val analytics: FirebaseAnalyticsClient,
    private val firestore: FirebaseFirestoreClient,
    private val adManager: AdManager
) : ViewModel() {

    /**
     * Only this class writes the backing state, and every write goes through update, so coroutines
     * that run side by side each apply their change to the latest value.
     */
    private val _state = MutableStateFlow(FirstWeekBonusPopupState())

    val state: StateFlow<FirstWeekBonusPopupState> = _state.asStateFlow()

    /**
     * Holds the listener coroutine from startListeningAdRequest so that onCleared can cancel it.
     */
    private var requestListenJob: Job? = null




    /**
     * Both parameters default to null, so a call with no arguments clears the tooltip; the loading
     * flag is left untouched either way.
     */
    fun setToolTipText(status: CollectBonusState? = null, bonusId: Int? = null) {
        _state.update {
            it.copy(
                collectBonusState = status,
                collectErrorBonusId = bonusId
            )
        }
    }

    fun onTooltipDismissed() {
        setToolTipText()
    }

    /**
     * The flow emits the whole list of pending requests on each snapshot, and the collector
     * recomputes the loading flag from scratch each time. Cancelling the job closes the flow,
     * which runs awaitClose and removes the registration.
     */
    fun startListeningAdRequest(userId: String) {
        requestListenJob = viewModelScope.launch {
            // Listens to the user's pending ad requests
            callbackFlow<List<FirestoreUserAdRequestDto>> {
                val db = firestore.getFirestore()
                // Without a Firestore instance, one empty list is sent, which the collector turns
                // into loading false, and the flow then stays open and idle until cancelled.
                if (db == null) {
                    trySend(emptyList())
                    awaitClose { }
                    return@callbackFlow
                }

                // Only documents whose status field equals the Pending value are watched.
                val registration = FirestoreUserAdRequestDto()
                    .getCollectionRef(db, userId)
                    .whereEqualTo("status", FirestoreUserAdRequestStatus.Pending.value)
                    .addSnapshotListener { snapshot, error ->
                        if (error != null) {
                            // A listener error emits an empty list instead of closing the flow, so
                            // the loading flag drops to false.
                            println("Error: ${error.message}")
                            trySend(emptyList())
                            return@addSnapshotListener
                        }

                        // A single document that fails to map is skipped, so the emitted list is
                        // partial rather than empty.
                        val documents = try {
                            snapshot?.documents?.mapNotNull {
                                try {
                                    it.toObject(FirestoreUserAdRequestDto::class.java)
                                } catch (ex: Exception) {
                                    ex.printStackTrace()
                                    null
                                }
                            } ?: emptyList()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            emptyList()
                        }
                        // trySend does not suspend, which the listener callback needs; if the
                        // channel buffer is full, the send fails and that snapshot is dropped.
                        trySend(documents)
                    }

                awaitClose { registration.remove() }
            }.collect { requests ->
                val validRequests = requests.filter { FirestoreUserAdRequest(it).isValid() }
                _state.update { it.copy(isCollectBonusRequestLoading = validRequests.isNotEmpty()) }
            }
        }
    }

    /**
     * Availability is always checked for the AdBonus type, whatever bonusType a later collect call
     * passes.
     */
    fun isAdAvailable(countryCode: String?): Boolean = adManager.isAdAvailable(
        AdRewardDto.BonusType.AdBonus,
        countryCode
    )

    /**
     * The order matters in this ad path: the repository must return a view request id before the
     * reward can be built and the ad shown.
     */
    fun collect(
        source: FirstWeekBonusPopupSource?,
        bonus: BonusItem,
        bonusType: AdRewardDto.BonusType,
        activity: WeakReference<Activity>,
        userId: String,
        userCountry: String?,
        onCollectBonusSuccess: suspend (bonusId: Int) -> Unit
    ) {
        viewModelScope.launch {

            analytics.logAdBonusPopupClick(source, bonus)

            // Clearing collectBonusState hides any earlier tooltip while the request runs.
            _state.update { it.copy(isCollectBonusRequestLoading = true, collectBonusState = null) }

            // A null data field means no request id came back. Loading is reset, the not-loaded
            // toast is shown, and no ad is attempted.
            val requestId = repo.postBonusAdViewRequest(bonus.id).data
                ?: run {
                    _state.update { it.copy(isCollectBonusRequestLoading = false) }
                    // The activity is held weakly, so if it is gone the toast is skipped.
                    activity.get()?.let {
                        Toast.makeText(
                            it,
                            it.getString(R.string.ad_not_loaded_message),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    return@launch
                }

            val adReward = AdReward(
                bonusId = bonus.id,
                bonusType = bonusType,
                appSource = AppSource.fromFlavor(),
                bonusViewId = requestId
            )

            // Loading stays true from here until onResult or onError resets it.
            adManager.showRewardedVideo(
                activity = activity,
                userId = userId,
                reward = adReward,
                countryCode = userCountry,
                onResult = {
                    viewModelScope.launch {
                        // Short pause before handing the collected bonus on
                        delay(250)
                        // onCollectBonusSuccess is awaited before the flag is cleared, so the
                        // popup keeps showing loading while the caller handles the bonus.
                        onCollectBonusSuccess(bonus.id)

                        // Clear the loading flag once the bonus has been handed on
                        _state.update { it.copy(isCollectBonusRequestLoading = false) }
                    }
                },
                onError = {
                    _state.update { it.copy(isCollectBonusRequestLoading = false) }
                    launch { repo.deleteBonusAdViewRequest(requestId) }
                    activity.get()?.let {
                        // Before this toast, the posted view request is deleted in a child
                        // coroutine of the collect job, so the unused request id is removed; the
                        // toast does not wait for that deletion.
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

    /**
     * In this direct path, the caller performs the collection and reports the outcome through
     * handleResult. A null bonusId makes the call a no-op with no state change.
     */
    fun collect(
        bonusId: Int?,
        onCollectBonus: suspend (
            bonusId: Int,
            handleResult: (CollectBonusState) -> Unit
        ) -> Unit,
        onCollectBonusSuccess: suspend (bonusId: Int) -> Unit
    ) {
        if (bonusId == null) return

        viewModelScope.launch {
            _state.update { it.copy(isCollectBonusRequestLoading = true, collectBonusState = null) }

            // The flag reset after the when runs only if handleResult is invoked, so if
            // onCollectBonus never calls it, the popup stays loading.
            onCollectBonus(bonusId) { result ->
                when(result) {
                    is CollectBonusState.Success -> {
                        _state.update { it.copy(collectBonusState = result) }
                        // Success is stored without a bonus id, and onCollectBonusSuccess runs in
                        // its own coroutine, so the flag reset below does not wait for it.
                        viewModelScope.launch { onCollectBonusSuccess(bonusId) }
                    }
                    // Each of these three states is shown as a tooltip tied to bonusId. Any other
                    // non-success value, such as Failure itself or an unlisted state, is shown as
                    // Failure.
                    CollectBonusState.BalanceThresholdExceeded -> setToolTipText(
                        CollectBonusState.BalanceThresholdExceeded,
                        bonusId
                    )
                    CollectBonusState.AlreadyCollected -> setToolTipText(
                        CollectBonusState.AlreadyCollected,
                        bonusId
                    )
                    CollectBonusState.NotReady -> setToolTipText(
                        CollectBonusState.NotReady,
                        bonusId
                    )
                    else -> setToolTipText(CollectBonusState.Failure, bonusId)
                }

                _state.update { it.copy(isCollectBonusRequestLoading = false) }
            }
        }
    }

    /**
     * Lets an owner trigger the same cleanup that onCleared performs.
     */
    fun dispose() {
        onCleared()
    }

    override fun onCleared() {
        super.onCleared()
        requestListenJob?.cancel()
        // Nulling the reference after cancelling means a repeated dispose only finds null.
        requestListenJob = null
    }
}
