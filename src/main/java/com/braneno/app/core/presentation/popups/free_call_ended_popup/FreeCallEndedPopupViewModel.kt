/*
 * Watches one streamer's Firestore document and publishes its per-minute price and room id as
 * popup state. getRoomId wraps a snapshot listener in a callbackFlow and replaces any earlier one.
 * Each snapshot, or a null on error, clears the loading flag. close resets the state and stops
 * listening, and it also runs when the ViewModel is cleared.
 */
package com.braneno.app.core.presentation.popups.free_call_ended_popup

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braneno.app.core.data.firestore.dto.FirestoreStreamerDto
import com.braneno.app.core.presentation.FirebaseFirestoreClient
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class FreeCallEndedPopupViewModel(
	private val firestoreClient: FirebaseFirestoreClient
): ViewModel() {
	
	private val _state = MutableStateFlow(FreeCallEndedPopupState())
	val state: StateFlow<FreeCallEndedPopupState> = _state.asStateFlow()
	
	//region Listen Streamer
	private var listenStreamerJob: Job? = null
	fun getRoomId(streamerId: String) {
		// Cancelling the previous job ends its flow, whose awaitClose removes the old listener, so
		// only one streamer is watched at a time.
		listenStreamerJob?.cancel()
		listenStreamerJob = viewModelScope.launch {
			_state.update { it.copy(isLoadingStreamer = true) }
			
			callbackFlow<FirestoreStreamerDto?> {
				// With no Firestore instance, one null is emitted, so loading ends with an empty
				// room id.
				val db = firestoreClient.getFirestore() ?: run {
					trySend(null)
					awaitClose { }
					return@callbackFlow
				}
				
				
				val registration = FirestoreStreamerDto().getDocRef(db, streamerId).addSnapshotListener { value, error ->
					if (error != null) {
						println("Error: ${error.message}")
						trySend(null)
						return@addSnapshotListener
					}
					
					val streamer = try {
						
						value?.toObject(FirestoreStreamerDto::class.java)
					} catch (e: Exception) {
						e.printStackTrace()
						null
					}
					
					trySend(streamer)
				}
				
				// Suspends until collection is cancelled, then unregisters the snapshot listener.
				awaitClose { registration.remove() }
			}.collect { streamer: FirestoreStreamerDto? ->
				_state.update {
					it.copy(
						isLoadingStreamer = false,
						pricePerMinute = streamer?.price_per_minute,
						roomId = streamer?.room_id ?: ""
					)
				}
			}
			
		}
		
	}
	//endregion
	
	//region Close
	fun close() {
		_state.update { FreeCallEndedPopupState() }
		
		listenStreamerJob?.cancel()
		listenStreamerJob = null
	}
	//endregion
	
	//region Destroy
	override fun onCleared() {
		super.onCleared()
		
		close()
	}
	//endregion
}
