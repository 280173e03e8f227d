/*
 * Drives a private-call popup: it records a selected streamer, sends a call request through the
 * room repository, watches the Firestore request document until it leaves Pending, then clears
 * itself. All popup data lives in one MutableStateFlow, and the UI reads it through the read-only
 * state. requestListenJob is the one shared handle to the document listener, and every new request
 * or cleanup cancels it. A listener starts only after the repository reports Sent. cancelRequest
 * always clears local state first and asks the server to cancel afterwards.
 */
package com.braneno.app.calling_popup.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException

import com.braneno.app.calling_popup.domain.CallingPopupState
import com.braneno.app.calling_popup.domain.CallingPopupStreamerInfo
import com.braneno.app.calling_popup.domain.enums.CallingPopupRequestStatus
import com.braneno.app.core.data.firestore.dto.FirestoreStreamerRequestDto
import com.braneno.app.core.domain.models.SendPrivateCallRequestState
import com.braneno.app.core.domain.models.enums.StreamerRequestStatus
import com.braneno.app.core.domain.models.firestore.FirestoreStreamerRequest
import com.braneno.app.core.domain.repositories.RoomRepository
import com.braneno.app.core.presentation.FirebaseFirestoreClient

import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CallingPopupViewModel(
    private val firestoreClient: FirebaseFirestoreClient,
    private val roomRepository: RoomRepository,
) : ViewModel() {

    /**
     * Holds at most one running document listener; startListeningRequest replaces it, and
     * selectStreamer, sendPrivateCallRequest, cancelRequest and onCleared cancel it.
     */
    private var requestListenJob: Job? = null

    private val _state = MutableStateFlow(CallingPopupState())
    val state: StateFlow<CallingPopupState> = _state.asStateFlow()

    fun selectStreamer(
        streamerId: String,
        streamerName: String,
        streamerImage: String?,
        roomId: String,
        pricePerMinute: Int,
    ) {
        // Once a request document has arrived from the listener, a new selection is ignored, so a
        // live request is never swapped for another streamer.
        if (state.value.request != null) return

        requestListenJob?.cancel()

        _state.update {
            it.copy(
                streamerInfo = CallingPopupStreamerInfo(
                    streamerId = streamerId,
                    streamerName = streamerName,
                    streamerImage = streamerImage,
                    roomId = roomId,
                    pricePerMinute = pricePerMinute,
                ),
                request = null,
                status = CallingPopupRequestStatus.StreamerSelected,
            )
        }

    }

    fun deselectStreamer() {
        // Nothing happens when no popup is open or a request document is already known; otherwise
        // the state is cleared locally without a server cancel.
        if (state.value.request != null || state.value.status == null) return

        cancelRequest(sendCancelRequest = false)
    }

    fun sendPrivateCallRequestFromPublicCall(
        onBalanceNotEnough: () -> Unit,
    ) {
        // With no selected streamer this returns without sending anything or calling
        // onBalanceNotEnough.
        val streamerInfo = state.value.streamerInfo ?: return

        sendPrivateCallRequest(
            streamerId = streamerInfo.streamerId,
            streamerName = streamerInfo.streamerName,
            streamerImage = streamerInfo.streamerImage,
            roomId = streamerInfo.roomId,
            pricePerMinute = streamerInfo.pricePerMinute,
            onBalanceNotEnough = onBalanceNotEnough,
        )
    }

    fun sendPrivateCallRequest(
        streamerId: String,
        streamerName: String,
        streamerImage: String?,
        roomId: String,
        pricePerMinute: Int,
        onBalanceNotEnough: () -> Unit,
    ) {
        viewModelScope.launch {
            _state.update {
                it.copy(
                    status = CallingPopupRequestStatus.Sending,
                )
            }

            // A blank roomId sends no request and goes straight to ShowSendMessage, after briefly
            // passing through Sending.
            if (roomId.isBlank()) {
                _state.update {
                    it.copy(
                        streamerInfo = CallingPopupStreamerInfo(
                            streamerId = streamerId,
                            streamerName = streamerName,
                            streamerImage = streamerImage,
                            roomId = roomId,
                            pricePerMinute = pricePerMinute,
                        ),
                        request = null,
                        status = CallingPopupRequestStatus.ShowSendMessage,
                    )
                }

                return@launch
            }

            // The old listener is stopped before request is reset, so a snapshot of a previous
            // request cannot write into this new attempt.
            requestListenJob?.cancel()
            _state.update {
                it.copy(
                    streamerInfo = CallingPopupStreamerInfo(
                        streamerId = streamerId,
                        streamerName = streamerName,
                        streamerImage = streamerImage,
                        roomId = roomId,
                        pricePerMinute = pricePerMinute,
                    ),
                    request = null,
                    status = CallingPopupRequestStatus.Sending,
                )
            }

            // Suspends until the repository answers; the popup stays in Sending meanwhile.
            val callReqState = roomRepository.sendPrivateCallRequest(
                streamerId = streamerId,
                roomId = roomId,
            )

            _state.update {
                // The popup status is derived from the repository result before branching, so
                // Failure and NotEnoughCoin are also reflected in the state.
                it.copy(status = CallingPopupRequestStatus(callReqState))
            }

            when (callReqState) {
                is SendPrivateCallRequestState.Sent -> {
                    startListeningRequest(
                        streamerId = callReqState.streamerId,
                        requestId = callReqState.requestId,
                    )
                    return@launch
                }

                // Failure does nothing here and falls through to the 250 ms pause below.
                SendPrivateCallRequestState.Failure -> {}
                // Clears the popup without a server cancel, then hands control to the caller's
                // callback.
                SendPrivateCallRequestState.NotEnoughCoin -> {
                    cancelRequest(sendCancelRequest = false)
                    onBalanceNotEnough()
                    return@launch
                }
            }

            // Only Failure reaches this point: its mapped status is held for 250 ms before
            // ShowSendMessage replaces it.
            delay(250L)
            _state.update {
                it.copy(
                    status = CallingPopupRequestStatus.ShowSendMessage,
                )
            }
        }
    }

    private fun startListeningRequest(
        streamerId: String,
        requestId: String,
    ) {
        // Stored in requestListenJob so cancelRequest can stop the collection and, through
        // awaitClose, remove the Firestore registration.
        requestListenJob = viewModelScope.launch {
            println("startListeningRequest: $streamerId - $requestId")

            // Emits the streamer request document on every snapshot, or null on errors / missing Firestore
            val requestFlow: Flow<FirestoreStreamerRequestDto?> = callbackFlow {
                val firestore = firestoreClient.getFirestore()
                if (firestore == null) {
                    // Without a Firestore instance a single null is emitted; the collector treats
                    // null as not Pending and closes the popup after one second.
                    trySend(null)
                    awaitClose {}
                    return@callbackFlow
                }

                // The listener callback runs once per snapshot and forwards each result into the
                // flow.
                val registration = FirestoreStreamerRequestDto()
                    .getDocRef(firestore, streamerId, requestId)
                    .addSnapshotListener(
                        EventListener<DocumentSnapshot> { snapshot: DocumentSnapshot?, e: FirebaseFirestoreException? ->
                            if (e != null) {
                                // A listener error is turned into null, which leads to the same
                                // one-second close as a missing document.
                                println("Error: ${e.message}")
                                trySend(null)
                                return@EventListener
                            }

                            // Stays null when the snapshot is null or when conversion throws, so
                            // both cases end the request like an error.
                            var document: FirestoreStreamerRequestDto? = null
                            if (snapshot != null) {
                                try {
                                    document = snapshot.toObject(FirestoreStreamerRequestDto::class.java)
                                } catch (e1: Exception) {
                                    e1.printStackTrace()
                                }
                            }
                            trySend(document)
                        }
                    )

                // Keeps the flow open until the collector is cancelled, then removes the snapshot
                // registration.
                awaitClose { registration.remove() }
            }

            requestFlow
                .collect { dto ->
                    val request = dto?.let { FirestoreStreamerRequest(it) }
                    println("startListeningRequest:newRequest: ${request?.status} - ${request?.roomId}")
                    _state.update {
                        it.copy(
                            request = request
                        )
                    }

                    // Rejected and Timeout first show Rejected for 500 ms; they are not Pending,
                    // so the next check adds 1000 ms, giving 1500 ms before cleanup.
                    if (request?.status == StreamerRequestStatus.Rejected || request?.status == StreamerRequestStatus.Timeout) {
                        _state.update {
                            it.copy(
                                status = CallingPopupRequestStatus.Rejected
                            )
                        }

                        delay(500L)
                    }

                    // Any status other than Pending, including null, ends the request after one
                    // second, while Pending keeps the listener running for the next snapshot.
                    if (request?.status != StreamerRequestStatus.Pending) {
                        delay(1000L)
                        // cancelRequest runs in its own coroutine, so its cancel of this job does
                        // not interrupt its own cleanup.
                        cancelRequest(false)
                    }
                }
        }
    }

    fun cancelRequest(sendCancelRequest: Boolean = true) {
        viewModelScope.launch {
            // Both ids are read before the state is cleared below, so the server cancel still has
            // them; requestId exists only after the first snapshot arrived.
            val roomId = _state.value.streamerInfo?.roomId
            val requestId = _state.value.request?.id

            println("CallingPopupViewModel:cancelRequest: $sendCancelRequest - $roomId - $requestId")

            // Stopped before any pause, so no late snapshot refills the cleared state and a call
            // started meanwhile keeps its own listener.
            requestListenJob?.cancel()

            // A visible popup gets a Closing status and 250 ms before it is cleared; a hidden one
            // is cleared at once.
            if (_state.value.isVisible) {
                _state.update {
                    it.copy(
                        status = CallingPopupRequestStatus.Closing
                    )
                }

                delay(250L)
            }

            // Setting status to null marks the popup as closed, which deselectStreamer checks for.
            _state.update {
                it.copy(
                    streamerInfo = null,
                    request = null,
                    status = null,
                )
            }

            // A server cancel is sent only when asked for and when both ids are known, so a cancel
            // made before the first snapshot stays local.
            if (sendCancelRequest && roomId != null && requestId != null) {
                roomRepository.cancelPrivateCallRequest(
                    roomId = roomId,
                    requestId = requestId,
                )
            }
        }
    }

    /**
     * Closing the popup by hand cancels the request on the server too, when one was sent.
     */
    fun resetCallingState() {
        cancelRequest()
    }

    /**
     * Back from a private call: the request is already used, so the state is cleared without a
     * server cancel.
     */
    fun onReturningFromPrivateCall() {
        cancelRequest(sendCancelRequest = false)
    }

    override fun onCleared() {
        println("CallingPopupViewModel:onCleared")
        super.onCleared()
        // Stops the document listener when the view model is cleared, which also removes its
        // Firestore registration.
        requestListenJob?.cancel()

    }
}
