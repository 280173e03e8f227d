/*
 * Exposes the signed-in user's chats as a paged StateFlow that follows a live Firestore query,
 * along with a streamer's per-minute price, a delete-chat popup flag and chat deletion. Raising
 * _limit restarts the query through flatMapLatest with a bigger page. Each emission sets
 * _isEndReached, which loadMore reads to stop growing the limit. _isLoading is set true when a
 * query starts and false when a result arrives. Repository calls run in viewModelScope.
 */
package com.braneno.app.chat_box.presentation.view_models

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.firestore.Query
import com.braneno.app.chat_box.domain.ChatBoxState
import com.braneno.app.chat_box.domain.repositories.ChatBoxRepository
import com.braneno.app.core.data.firestore.dto.FirestoreUserChatDto
import com.braneno.app.core.domain.models.firestore.FirestoreUserChat
import com.braneno.app.core.presentation.FirebaseAuthUiClient
import com.braneno.app.core.presentation.FirebaseFirestoreClient
import com.braneno.app.streamer_profile.domain.repositories.StreamerProfileRepository
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ChatBoxViewModel(
    firestoreClient: FirebaseFirestoreClient,
    authClient: FirebaseAuthUiClient,
    private val streamerRepository: StreamerProfileRepository,
    private val chatboxRepository: ChatBoxRepository,
) : ViewModel() {

    /**
     * Written after every emission of the chat query and read only by loadMore.
     */
    private var _isEndReached = false
    private val _state = MutableStateFlow(ChatBoxState())
    val state = _state.asStateFlow()

    private val uid = authClient.getUid()

    private val _streamerPricePerMinute = MutableStateFlow(0)
    val streamerPricePerMinute = _streamerPricePerMinute.asStateFlow()

    private val _isLoading = MutableStateFlow(true)
    val isLoading = _isLoading.asStateFlow()

    /**
     * Query page size: it starts at 10 and grows by 10 per loadMore, so each larger page fetches
     * the earlier chats again.
     */
    private val _limit = MutableStateFlow(10L)

    /**
     * flatMapLatest cancels the previous query whenever _limit changes, so only one snapshot
     * listener is active at a time. WhileSubscribed keeps it running only while collected, and the
     * flow starts from an empty list.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    var userChats: StateFlow<List<FirestoreUserChat>> = _limit.flatMapLatest { limit ->
        if (uid != null) {
            callbackFlow<List<FirestoreUserChatDto>> {
                val firestore = firestoreClient.getFirestore()
                // Without a Firestore instance, one empty list is sent and the flow stays open
                // until it is cancelled.
                if (firestore == null) {
                    trySend(emptyList())
                    awaitClose { }
                    return@callbackFlow
                }
                val collectionRef = FirestoreUserChatDto()
                    .getCollectionRef(firestore, uid)
                    .orderBy("last_message_sent_at", Query.Direction.DESCENDING)
                    .limit(limit)

                // A listener error sends an empty list instead of closing the flow, so the
                // listener stays registered.
                val subscription = collectionRef.addSnapshotListener { querySnapshot, firebaseFirestoreException ->
                    if (firebaseFirestoreException != null) {
                        println("Error: ${firebaseFirestoreException.message}")
                        trySend(emptyList())
                        return@addSnapshotListener
                    }

                    // A document that fails to convert is skipped, not the whole snapshot.
                    val chat = try {
                        querySnapshot?.documents?.mapNotNull {
                            try {
                                it.toObject(FirestoreUserChatDto::class.java)
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                                null
                            }
                        } ?: emptyList()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        emptyList()
                    }
                    trySend(chat)
                }
                // Removing the listener on cancellation stops Firestore updates when the limit
                // changes or the last subscriber leaves.
                awaitClose {
                    subscription.remove()
                }
            }.map { list ->
                // Fewer results than requested means there is nothing more to load
                _isEndReached = list.size < limit
                list.mapNotNull { userChatDto -> FirestoreUserChat(dto = userChatDto) }
            }.onStart {
                // Runs again for each new limit, so the loading flag shows while a bigger page is
                // fetched.
                _isLoading.update { true }
            }.onEach {
                _isLoading.update { false }
            }
        } else flowOf<List<FirestoreUserChat>>(emptyList()).onEach {
            _isLoading.update { false }
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), emptyList())

    fun loadMore() {
        // For example, if a limit of 20 returned 13 chats, _isEndReached is true and the limit
        // stays at 20.
        if (_isEndReached) return

        _limit.update { it + 10 }
    }

    fun fetchStreamer(streamerId: String) {
        viewModelScope.launch {
            // A missing streamer or null data leaves the price at 0.
            val streamer = streamerRepository.getStreamer(streamerId).data
            _streamerPricePerMinute.update {
                streamer?.pricePerMinute ?: 0
            }
        }
    }

    fun deleteChat(chatId: String) {
        viewModelScope.launch {
            // No local list is edited here; userChats changes only through the snapshot listener.
            chatboxRepository.deleteChat(chatId)
        }
    }

    /**
     * Called with no argument, it hides the popup.
     */
    fun toggleDeleteChatPopup(state: Boolean = false) {
        _state.update {
            it.copy(isDeleteChatPopupVisible = state)
        }
    }
}
