/*
 * Builds the discovery list of streamers from three sources: a live Firestore listener for online
 * streamers, a one-shot repository fetch of highlighted streamers, and a caller-supplied block
 * list. Each source writes its own MutableStateFlow, and a combine merges the latest value of all
 * three into one StreamerState. fetchStreamers and fetchHighlightedStreamers may be called in any
 * order, since every flow starts empty and the merged state is recomputed whenever any of them
 * changes. Calling setBlockList at any time re-filters the current list without refetching.
 */
package com.braneno.app.discovery.presentation.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.firestore.Query
import com.braneno.app.core.data.firestore.dto.FirestoreStreamerDto
import com.braneno.app.core.domain.models.firestore.FirestoreStreamer
import com.braneno.app.core.domain.repositories.StreamerRepository
import com.braneno.app.core.domain.utils.Result
import com.braneno.app.core.presentation.FirebaseFirestoreClient
import com.braneno.app.discovery.domain.models.BlockedUser
import com.braneno.app.discovery.domain.models.DiscoveryStreamer
import com.braneno.app.discovery.domain.models.DiscoveryStreamer.Companion.toDiscovery
import com.braneno.app.discovery.domain.models.StreamerState
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class DiscoveryStreamersViewModel(
    private val streamerRepository: StreamerRepository,
    private val firestoreClient: FirebaseFirestoreClient,
) : ViewModel() {

    /**
     * Holds the running Firestore listener so a refetch or onCleared can cancel it, which also
     * removes the snapshot registration.
     */
    private var onlineStreamerListenJob: Job? = null
    private var highlightedStreamerListenJob: Job? = null

    /**
     * Only ids are kept, because the merge compares streamers by id.
     */
    private val blockIdList = MutableStateFlow<List<String>>(listOf())
    private val highlightedStreamerList = MutableStateFlow<List<DiscoveryStreamer>>(listOf())
    private val onlineStreamerList = MutableStateFlow<List<DiscoveryStreamer>>(listOf())

    // Online streamers first, then highlighted ones that are not online, without blocked users
    private var _state: StateFlow<StreamerState> =
        combine(highlightedStreamerList, onlineStreamerList, blockIdList) { highlightedList, onlineList, blockIds ->
            val filteredList =
                highlightedList.filter { highlighted -> onlineList.find { online -> online.id == highlighted.id } == null }
            StreamerState(
                streamers = (onlineList + filteredList).filter { streamer ->
                    !blockIds.contains(streamer.id)
                })
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), StreamerState())

    val state: StateFlow<StreamerState> = _state

    fun fetchStreamers() {
        // Cancelling first keeps a single listener alive, so repeated calls do not stack duplicate
        // snapshot listeners.
        onlineStreamerListenJob?.cancel()
        onlineStreamerListenJob = viewModelScope.launch {
            val document = FirestoreStreamerDto()
            callbackFlow<List<FirestoreStreamerDto>> {
                val firestore = firestoreClient.getFirestore()
                if (firestore != null) {
                    val registration = document.getCollectionRef(firestore)
                        .orderBy("streamer_rank", Query.Direction.DESCENDING)
                        .addSnapshotListener { snapshot, e ->
                            if (e != null) {
                                println("Error: ${e.message}")
                                // An error publishes an empty list, which clears the online
                                // streamers rather than keeping stale ones.
                                trySend(listOf())
                                return@addSnapshotListener
                            }
                            // A document that fails to convert is skipped, not the whole snapshot.
                            val documents = try {
                                snapshot?.documents?.mapNotNull {
                                    try {
                                        it.toObject(FirestoreStreamerDto::class.java)
                                    } catch (ex: Exception) {
                                        ex.printStackTrace()
                                        null
                                    }
                                } ?: listOf()
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                                listOf()
                            }
                            trySend(documents)
                        }
                    // Suspends until the job is cancelled, then detaches the Firestore listener.
                    awaitClose { registration.remove() }
                } else {
                    trySend(listOf())
                    // With no Firestore instance the flow emits one empty list and stays open
                    // until cancelled.
                    awaitClose { }
                }
            }.collect { list: List<FirestoreStreamerDto> ->
                onlineStreamerList.update {
                    list.mapNotNull {
                        // A DTO whose conversion yields null is dropped.
                        FirestoreStreamer(it)?.toDiscovery
                    }
                }
            }
        }
    }


    fun fetchHighlightedStreamers() {
        highlightedStreamerListenJob = viewModelScope.launch {
            when (val result = streamerRepository.getStreamerHighlights()) {
                is Result.Success -> {
                    println("StreamerList: ${result.data}")
                    // A success with null data is treated like an empty result.
                    highlightedStreamerList.value = result.data?.map {
                        it.toDiscovery
                    } ?: listOf()
                }

                is Result.Failure -> {
                    println("fetchStreamer:failure: ${result.message}")
                    // A failure clears any highlights from an earlier successful fetch.
                    highlightedStreamerList.value = listOf()
                }
            }
        }
    }

    fun setBlockList(list: List<BlockedUser>){
        // Replaces the previous block list entirely rather than adding to it.
        blockIdList.update { list.map { it.id } }
    }

    override fun onCleared() {
        super.onCleared()
        println("DiscoveryStreamersViewModel::onCleared")
        onlineStreamerListenJob?.cancel()
        onlineStreamerListenJob = null
        highlightedStreamerListenJob?.cancel()
        highlightedStreamerListenJob = null
    }
}
