/*
 * Drives the chat screen by listening to a chat's newest Firestore messages and turning them into
 * date-headed lists in ChatState. It also sends messages and paid-media purchases through
 * ChatRepository and follows one streamer document. A per-second countdown gates watching an ad
 * after a message is sent. Its start value is rebuilt from the last send time saved in
 * LocalStorage, so the countdown carries over when the view model is recreated. The
 * message-listener and countdown jobs are cancelled in onCleared.
 */
package com.braneno.app.chat.presentation.view_models

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.firestore.Query
import com.braneno.app.chat.domain.models.ChatItem
import com.braneno.app.chat.domain.models.ChatState
import com.braneno.app.chat.domain.repositories.ChatRepository
import com.braneno.app.core.data.firestore.dto.FirestoreChatMessageDto
import com.braneno.app.core.data.firestore.dto.FirestoreStreamerDto
import com.braneno.app.core.data.remote.dto.AdRewardDto
import com.braneno.app.core.domain.utils.Result
import com.braneno.app.core.presentation.AdManager
import com.braneno.app.core.presentation.FirebaseAuthUiClient
import com.braneno.app.core.presentation.FirebaseFirestoreClient
import com.braneno.app.core.presentation.LocalStorage
import java.time.Instant
import java.time.ZoneId
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.updateAndGet
import kotlinx.coroutines.launch

class ChatViewModel(
    authClient: FirebaseAuthUiClient,
    private val firestoreClient: FirebaseFirestoreClient,
    private val chatRepository: ChatRepository,
    private val localStorage: LocalStorage,
    private val adManager: AdManager
) : ViewModel() {

    /**
     * Read from authClient once at construction, and nothing in this class assigns it again, so a
     * later change of signed-in user is not reflected here.
     */
    val uid by mutableStateOf(authClient.getUid())

    // chat screen state
    private val _state = MutableStateFlow(ChatState())
    val state = _state.asStateFlow()

    /**
     * Holds the active message collection so that a new fetch can cancel the previous one, and
     * only one chat is listened to at a time.
     */
    private var fetchMessageListJob: Job? = null
    /**
     * Holds the current one-second ticker; restarting it cancels the old one, so two tickers never
     * decrement the same counter.
     */
    private var remainingTimeJob: Job? = null
    /**
     * Seconds left on the watch-ad countdown; it is assigned in init because its start value
     * depends on LocalStorage.
     */
    private val _remainingTimeForWatchAd: MutableStateFlow<Int>

    // initial wait time in seconds for watching ad
    private val initialWaitTimeForWatchAd = 20
    val remainingTimeForWatchAd: StateFlow<Int>

    // state for ad loading
    private val _isLoadingAd = MutableStateFlow(false)
    val isLoadingAd: StateFlow<Boolean> = _isLoadingAd.asStateFlow()

    /**
     * Runs after the property initializers declared above it, so initialWaitTimeForWatchAd already
     * holds 20 here.
     */
    init {
        // check last message time from local storage
        val lastMessageTime = localStorage.getLastMessageAt()
        // Seconds still to wait since the last sent message, with the elapsed time truncated to
        // whole seconds: a send 5400 ms ago gives 5 s and a start value of 15, while one 25 s ago
        // gives 0. No stored time also gives 0.
        val remainingTime = if (lastMessageTime != null) {
            val currentTime = Instant.now().toEpochMilli()
            val difference = currentTime - lastMessageTime
            val remainingSec = difference / 1000
            if (remainingSec <= initialWaitTimeForWatchAd) {
                (initialWaitTimeForWatchAd - remainingSec).toInt()
            } else 0
        } else 0

        _remainingTimeForWatchAd = MutableStateFlow(remainingTime)
        remainingTimeForWatchAd = _remainingTimeForWatchAd.asStateFlow()

    }

    fun onStart() {
        // Resumes the ticker only when init left time on the clock; at 0 nothing is started.
        if (_remainingTimeForWatchAd.value > 0) updateRemainingTimeForWatchAd()
    }

    fun fetchChatMessages(chatId: String?) {
        if (chatId == null) return
        fetchMessageListJob?.cancel()
        fetchMessageListJob = viewModelScope.launch {
            // Wraps the snapshot listener in a flow; awaitClose keeps the flow open until the
            // collecting job is cancelled and then removes the listener.
            callbackFlow {
                val firestore = firestoreClient.getFirestore()
                if (firestore != null) {
                    val messagesCollection =
                        FirestoreChatMessageDto().getCollectionRef(firestore, chatId)
                    // Only the 50 newest messages are fetched, newest first.
                    val listener = messagesCollection.orderBy("created_at", Query.Direction.DESCENDING).limit(50)
                        .addSnapshotListener { value, error ->
                            if (error != null) {
                                // Fehlerbehandlung
                                println("Error: ${error.message}")
                                // An error emits an empty list, which replaces the shown items
                                // instead of keeping the previous ones.
                                trySend(emptyList()) // Sendet eine leere Liste im Fehlerfall
                            } else {
                                // Konvertiere die Dokumente in ChatMessage-Objekte
                                val messages = try {
                                    // Documents that fail to convert are dropped one at a time, so
                                    // one bad document does not empty the whole list.
                                    value?.documents?.mapNotNull { document ->
                                        try {
                                            document.toObject(FirestoreChatMessageDto::class.java)
                                        } catch (ex: Exception) {
                                            ex.printStackTrace()
                                            null
                                        }
                                    } ?: emptyList()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    emptyList()
                                }

                                // Sende die aktualisierte Liste an den Flow
                                trySend(messages)
                            }
                        }
                    awaitClose { listener.remove() }
                } else {
                    // Without a Firestore instance the screen gets a single empty list, and the
                    // flow stays open until it is cancelled.
                    trySend(emptyList()) // Sendet eine leere Liste wenn firestore null ist
                    awaitClose { }
                }
            }.map { messages ->
                messages.asSequence()
                    .mapNotNull(firestoreChatMessageItemMapper)
                    .groupBy { it.message.createdAt.atZone(ZoneId.systemDefault()).toLocalDate() }
                    .toList().sortedBy { it.first }
                    .flatMap {
                        // Groups by local calendar date in the device zone, sorts the days oldest
                        // first and puts a header before each day. Inside a day the descending
                        // query order is reversed. Example: messages at Mon 10:00, Mon 09:00 and
                        // Sun 20:00 become header Sun, 20:00, header Mon, 09:00, 10:00.
                        listOf(ChatItem.ChatHeaderItem(it.first)) + it.second.reversed()
                    }
                    .toList()
            }
                .onStart {
                    // Set before the listener is registered; every emitted list clears it again.
                    _state.update { it.copy(isLoading = true) }
                }
                .collect {
                    _state.update { old -> old.copy(items = it, isLoading = false) }
                }
        }
    }

    fun purchasePaidMedia(
        mediaId: String,
        onNotEnoughBalance: () -> Unit,
        onPurchaseSuccess: () -> Unit,
        chatId: String,
        messageId: String
    ) {
        viewModelScope.launch {
            val response =
                chatRepository.purchasePaidMedia(mediaId, chatId, messageId = messageId)
            // Every Failure is routed to onNotEnoughBalance, whatever its message says.
            when (response) {
                is Result.Failure -> {
                    println("purchasePaidMedia:failure: ${response.message}")
                    onNotEnoughBalance()
                }

                is Result.Success -> {
                    println("purchasePaidMedia:success: ${response.data}")
                    onPurchaseSuccess()
                }
            }
        }
    }

    suspend fun readAllMessages(chatId: String?) {
        if (chatId == null) return
        // The repository call is launched in viewModelScope, so this returns before the messages
        // are marked read, even though the function is suspend.
        viewModelScope.launch {
            chatRepository.readAllMessages(chatId = chatId)
        }
    }

    suspend fun createNewChat(receiverId: String): String? {
        if (receiverId.isBlank()) return null
        // A blank receiver id skips the repository, and a failed creation also yields null, so
        // both cases look the same to callers.
        return when (val newChatId = chatRepository.createNewChat(receiverId = receiverId)) {
            is Result.Failure -> {
                println("createNewChat:failure: ${newChatId.message}")
                null
            }

            is Result.Success -> {
                println("createNewChat: Chat created ${newChatId.data}")
                newChatId.data
            }
        }
    }

    fun sendMessage(chatId: String?, content: String? = null, giftId: Int? = null) {
        if (chatId == null) return
        // Requires text or a gift; with neither, nothing is sent and no state changes.
        if (content != null || giftId != null) {
            viewModelScope.launch {
                _state.update { it.copy(isSendingMessage = true) }
                val response = chatRepository.sendMessage(chatId, content, giftId)
                // save last message time in local storage
                localStorage.setLastMessageAt(Instant.now().toEpochMilli())
                // update remaining time for watch ad
                _remainingTimeForWatchAd.update { initialWaitTimeForWatchAd }

                // Restarts the ticker from the full wait whatever the response was; the stored
                // timestamp lets init rebuild the same countdown if the view model is recreated.
                updateRemainingTimeForWatchAd()
                // sendMessageState keeps the response until clearSendMessageState resets it, so
                // the UI can react to it once.
                _state.update {
                    it.copy(
                        isSendingMessage = false,
                        sendMessageState = response
                    )
                }
            }
        }
    }

    fun clearSendMessageState() {
        _state.update { it.copy(sendMessageState = null) }
    }

    /**
     * Counts only message items, not date headers, among the at most 50 loaded, and only those
     * whose sender differs from streamerId; five or more gives true. With a null streamerId, every
     * message with a non-null sender counts.
     */
    fun willReviewInfoBeShown(streamerId: String?): Boolean =
        _state.value.items.count { it is ChatItem.ChatMessageItem && it.message.sender != streamerId } >= 5

    private fun updateRemainingTimeForWatchAd() {
        remainingTimeJob?.cancel()
        // When this recurses, the cancel above hits the job the call runs in. That is its last
        // step, and the new ticker is launched in viewModelScope rather than as a child, so the
        // new ticker keeps running. Example: from 3 the counter reads 2, 1 and 0 one second apart,
        // then stops.
        remainingTimeJob = viewModelScope.launch {
            delay(1000L)
            val newTime = _remainingTimeForWatchAd.updateAndGet { (it - 1).coerceAtLeast(0) }
            // if there is still time, call again
            if (newTime > 0) updateRemainingTimeForWatchAd()
        }
    }

    // show watch button only if an ad is available, the user is not blocked and has less than 10 coins
    fun isWatchAdButtonVisible(
        userBalance: Int,
        userCountry: String?,
        isBlocked: Boolean,
        streamerId: String?
    ): Boolean {

        // Ad availability is checked first; the other conditions apply only when an ad exists for
        // this bonus type and country.
        val isAdAvailable = adManager.isAdAvailable(AdRewardDto.BonusType.ChatAdBonus, userCountry)

        if (!isAdAvailable) return false

        // One fixed streamer id never shows the button.
        return !isBlocked && userBalance < 10 && streamerId != "QJh3goEdjyee3Q0cI1fO"
    }

    /**
     * Stops the message listener and the ticker; the streamer listener has no stored job and ends
     * when viewModelScope is cancelled.
     */
    override fun onCleared() {
        super.onCleared()
        remainingTimeJob?.cancel()
        fetchMessageListJob?.cancel()
    }

    fun fetchStreamerFromFirebase(streamerId: String?) {
        if (streamerId == null) return
        // The launched job is not stored, so each call adds another listener that lasts until
        // viewModelScope is cancelled.
        viewModelScope.launch {
            callbackFlow {
                val firestore = firestoreClient.getFirestore()
                if (firestore != null) {
                    val docRef = FirestoreStreamerDto().getDocRef(firestore, streamerId)
                    val listener = docRef.addSnapshotListener { value, error ->
                        if (error != null) {
                            // Fehlerbehandlung
                            println("Error: ${error.message}")
                            // Errors emit null, which the collector ignores.
                            trySend(null) // Sendet null im Fehlerfall
                        } else {
                            // Konvertiere das Dokument in ein Streamer-Objekt
                            val streamer = value?.let { document ->
                                try {
                                    // A snapshot of a missing document also yields null here.
                                    document.toObject(FirestoreStreamerDto::class.java)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    null
                                }
                            }

                            // Sende den aktualisierten Streamer an den Flow
                            trySend(streamer)
                        }
                    }
                    awaitClose { listener.remove() }
                } else {
                    trySend(null) // Sendet null wenn firestore null ist
                    awaitClose { }
                }
            }.collect { streamer ->
                println(streamer)
                // Only a streamer with a non-null status replaces the state; null or status-less
                // values keep the previously stored streamer.
                if (streamer?.status != null) {
                    println(streamer)
                    _state.update { state ->
                        state.copy(streamer = streamer)
                    }
                }
            }
        }
    }
}
