/*
 * Runs one video call screen. joinCall starts the Agora video chat and, as child coroutines, a
 * periodic room ping, Firestore listeners for the streamer, the user's participant record and the
 * room messages, an optional delayed auto message, and a follow-status fetch. Each of these feeds
 * a single CallScreenState flow that the UI observes. The internal flags are read here and are
 * also reachable by CallEventHandler and ParticipantStateCollector, which are given this view
 * model. Each job is stored so that onClose can cancel it, leave the channel if joined, destroy
 * the RtcEngine and then run the caller's callback; onCleared uses the same path.
 */
package com.braneno.app.call.presentation

import android.content.Context
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braneno.app.call.domain.models.CallCameraType
import com.braneno.app.call.domain.models.CallMessageNews
import com.braneno.app.core.data.firestore.dto.FirestoreStreamerDto
import com.braneno.app.core.domain.models.Gift
import com.braneno.app.core.domain.models.enums.FlagPopupType
import com.braneno.app.core.domain.repositories.AutoMessageRepository
import com.braneno.app.core.domain.repositories.RoomRepository
import com.braneno.app.core.domain.utils.Result
import com.braneno.app.core.presentation.FirebaseFirestoreClient
import com.braneno.app.core.presentation.UserAgoraManager
import com.braneno.app.discovery.domain.repositories.StreamerBlockReportRepository
import com.braneno.app.follow.domain.repositories.FollowRepository
import com.braneno.app.streamer_profile.domain.repositories.StreamerProfileRepository
import io.agora.rtc2.RtcEngine
import java.time.Instant
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CallViewModel(
    private val firestoreClient: FirebaseFirestoreClient,
    private val roomRepository: RoomRepository,
    private val autoMessageRepository: AutoMessageRepository,
    private val streamerRepository: StreamerProfileRepository,
    private val followRepository: FollowRepository,
    private val blockRepository: StreamerBlockReportRepository,
) : ViewModel() {

    /**
     * Every writer goes through update, which applies its lambda atomically, so the concurrent
     * listeners below do not overwrite each other's changes.
     */
    internal val _state = MutableStateFlow(CallScreenState())
    val state = _state.asStateFlow()

    /**
     * Read by startPing and onClose. This class never writes it, so its value comes from code that
     * holds this view model.
     */
    internal val _isJoined = MutableStateFlow(false)

    /**
     * Set only once the streamer document first reports this room. Until then, a different room_id
     * is not taken as the streamer leaving.
     */
    private val _isStreamerFound = MutableStateFlow(false)

    internal val _isParticipated = MutableStateFlow(false)

    /**
     * Null until the first streamer snapshot arrives, then that snapshot's dialog_enabled, or
     * false when the document or field is absent.
     */
    internal val _isDialogEnabled = MutableStateFlow<Boolean?>(null)

    /**
     * This job field and the five that follow are assigned in joinCall and cancelled and nulled in
     * onClose.
     */
    private var pingCallJob: Job? = null

    private var listenStreamerJob: Job? = null

    private var listenParticipantJob: Job? = null

    private var listenMessagesJob: Job? = null

    private var fetchAutoMessageJob: Job? = null

    private var fetchStreamerJob: Job? = null

    private var joinCallJob: Job? = null

    private val _isFlagPopupVisible = MutableStateFlow(false)

    private val agoraManager: UserAgoraManager by lazy { UserAgoraManager() }

    /**
     * Built once with this view model and passed to startVideoChat, so engine callbacks can reach
     * the call state.
     */
    private val eventHandler = CallEventHandler(this)

    fun joinCall(
        context: Context,
        userId: String,
        streamerId: String,
        streamerName: String,
        streamerImage: String?,
        roomId: String,
        roomToken: String,
        language: String,
        onClosed: () -> Unit,
        isPrivate: Boolean = false,
    ) {
        // The time of joining is captured before any listener starts and passed to the message
        // filter. The video-start launch is not stored, so only cancelling joinCallJob stops it.
        joinCallJob = viewModelScope.launch {
            val now = Instant.now()
            launch { agoraManager.startVideoChat(context, roomId, roomToken, eventHandler, isPrivate) }
            pingCallJob = launch { startPing(roomId) }
            listenStreamerJob = launch { listenStreamer(streamerId, roomId, onClosed) }
            listenParticipantJob = launch { listenParticipant(userId, roomId, onClosed) }
            listenMessagesJob = launch { listenMessages(userId, streamerId, roomId, now, isPrivate) }

            //Only load auto message for free calls
            if (!isPrivate) {
                fetchAutoMessageJob = launch { getAutoMessage(streamerId, streamerName, streamerImage, language) }
            }
            fetchStreamerJob = launch { fetchStreamer(streamerId) }
        }
    }

    private suspend fun fetchStreamer(streamerId: String) {
        // A failure sets isFollowing to null, while a success without a streamer gives false, so
        // null marks an unknown follow status.
        val result = streamerRepository.getStreamer(streamerId)
        when (result) {
            is Result.Failure -> _state.update { it.copy(isFollowing = null) }
            is Result.Success -> {
                val streamer = result.data
                val isFollowed = streamer?.isFollowing ?: false
                _state.update { it.copy(isFollowing = isFollowed) }
            }
        }
    }

    fun setupSelfVideo(renderView: View, agoraId: Int) {
        agoraManager.setupLocalVideo(renderView, agoraId)
    }

    fun setupRemoteVideo(renderView: View, agoraId: Int) {
        agoraManager.setupRemoteVideo(renderView, agoraId)
    }

    fun onJoined(roomId: String, agoraId: Int) {
        // Records this user's participation in the room under the Agora uid reported on joining.
        viewModelScope.launch { roomRepository.participateRoom(roomId, agoraId) }
    }

    fun onCloseClick(onClosed: () -> Unit) {
        onClose(onClosed)
    }

    fun onCameraSwitchClick() {
        agoraManager.switchCamera()
        _state.update {
            val isFrontCamera = it.cameraType == CallCameraType.Front
            it.copy(cameraType = if (isFrontCamera) CallCameraType.Back else CallCameraType.Front)
        }
    }

    fun onVolumeClick() {
        // Mutes or unmutes only when the streamer's Agora id is known; otherwise the state is
        // returned unchanged and the tap has no effect.
        _state.update {
            val streamerAgoraId = it.streamerAgoraId
            if (streamerAgoraId != null) {
                agoraManager.muteRemote(streamerAgoraId, !it.isMuted)
                it.copy(isMuted = !it.isMuted)
            } else {
                it
            }
        }
    }

    fun onFollowClick(streamerId: String, onComplete: () -> Unit) {
        viewModelScope.launch {
            // The loading flag is cleared after the request whatever its outcome, but follow
            // status and onComplete are touched only on success.
            _state.update { it.copy(isFollowRequestLoading = true) }
            val result = followRepository.follow(streamerId)
            if (result is Result.Success) {
                val streamer = result.data
                val isFollowed = streamer?.isFollowing ?: false
                _state.update { it.copy(isFollowing = isFollowed) }
                onComplete()
            }
            _state.update { it.copy(isFollowRequestLoading = false) }
        }
    }

    fun onGiftSent(gift: Gift) {
        _state.update { it.copy(gift = gift) }
    }

    fun onGiftHide() {
        _state.update { it.copy(gift = null) }
    }

    private suspend fun listenStreamer(streamerId: String, roomId: String, onClosed: () -> Unit) {
        // Example: the first snapshot with room_id equal to roomId sets the found flag. A later
        // snapshot with another room_id, or a missing document, then closes the call. A mismatch
        // before the room was ever seen does nothing.
        callbackFlow<FirestoreStreamerDto?> { listenStreamerDocument(firestoreClient, streamerId) }
            .collect {
                _isDialogEnabled.update { _ -> it?.dialog_enabled ?: false }

                // Close the call once the streamer has moved away from this room
                if (_isStreamerFound.value && it?.room_id != roomId) {
                    onClose(onClosed)
                } else if (it?.room_id == roomId) {
                    _isStreamerFound.update { true }
                }
            }
    }

    private suspend fun listenParticipant(userId: String, roomId: String, onClosed: () -> Unit) {
        // Each participant snapshot is handed to ParticipantStateCollector together with onClosed,
        // so that collector decides when the call ends from this side.
        callbackFlow { listenParticipantDocument(firestoreClient, roomId, userId) }
            .collect(ParticipantStateCollector(roomId, userId, this, onClosed))
    }

    private suspend fun listenMessages(userId: String, streamerId: String, roomId: String, now: Instant, isPrivate: Boolean) {
        callbackFlow { listenMessagesAll(firestoreClient, roomId) }
            .let { MessagesFilterFlow(it, isPrivate, userId, streamerId, now, this) }
            .collect { list ->
                _state.update {
                    // Each emission replaces every message except auto messages, which stay in
                    // front. Example: current [auto, a, b] and emission [a, b, c] give [auto, a,
                    // b, c].
                    val lastAutoMessage = it.messageList.filterIsInstance<CallMessageNews>().filter { it.isAutoMessage }
                    it.copy(messageList = lastAutoMessage + list)
                }
            }
    }

    private suspend fun getAutoMessage(streamerId: String, streamerName: String, streamerImage: String?, language: String) {
        // Waits five seconds after joining. Nothing is shown if the request fails or returns no
        // message text.
        delay(5000)
        val result = autoMessageRepository.getRandom(streamerId, language)
        if (result is Result.Success) {
            result.data?.message?.let {
                val message = CallMessageNews(
                    content = it,
                    translatedContent = emptyMap(),
                    createdAt = Instant.now(),
                    userId = streamerId,
                    userImage = streamerImage,
                    username = streamerName,
                    isAutoMessage = true,
                    isMine = false,
                )
                // Prepended, and listenMessages keeps auto messages at the head on later
                // emissions.
                _state.update { it.copy(messageList = listOf(message) + it.messageList) }
            }
        }
    }

    private suspend fun startPing(roomId: String) {
        // The first ping comes 20 s after joining, then one every 20 s. Ticks while not joined are
        // skipped, but the loop runs until its job is cancelled.
        delay(20_000)
        while (true) {
            if (_isJoined.value) roomRepository.pingCall(roomId)
            delay(20_000)
        }
    }

    fun onClose(onClosed: () -> Unit) {
        // Launched in viewModelScope rather than in the caller's coroutine, so cancelling
        // listenStreamerJob or joinCallJob here does not abort this cleanup when a listener itself
        // calls onClose. UNDISPATCHED starts the body at once on the calling thread.
        viewModelScope.launch(start = CoroutineStart.UNDISPATCHED) {
            println("CallViewModel:onClose")
            if (_isJoined.value) agoraManager.leaveChannel()
            pingCallJob?.cancel()
            pingCallJob = null
            listenStreamerJob?.cancel()
            listenStreamerJob = null
            listenParticipantJob?.cancel()
            listenParticipantJob = null
            listenMessagesJob?.cancel()
            listenMessagesJob = null
            fetchAutoMessageJob?.cancel()
            fetchAutoMessageJob = null
            fetchStreamerJob?.cancel()
            fetchStreamerJob = null
            joinCallJob?.cancel()
            joinCallJob = null
            // The engine is destroyed only after every job is cancelled, and onClosed runs last so
            // the caller sees a fully stopped call.
            RtcEngine.destroy()
            onClosed.invoke()
        }
    }

    fun toggleFlagPopup(isVisible: Boolean = false) {
        // Called without an argument, it hides the popup.
        _state.update { it.copy(isFlagPopupVisible = isVisible) }
    }

    fun toggleSuccessPopup(type: FlagPopupType? = null) {
        // Null clears the result popup; blockStreamer and reportStreamer pass null when their
        // request fails.
        _state.update { it.copy(flagPopupType = type) }
    }

    fun blockStreamer(streamerId: String) {
        viewModelScope.launch {
            val result = blockRepository.block(streamerId)
            if (result is Result.Success) {
                toggleSuccessPopup(FlagPopupType.Block)
            } else {
                toggleSuccessPopup()
            }
        }
    }

    fun reportStreamer(streamerId: String) {
        viewModelScope.launch {
            val result = blockRepository.report(streamerId)
            if (result is Result.Success) {
                toggleSuccessPopup(FlagPopupType.Report)
            } else {
                toggleSuccessPopup()
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Passes an empty callback, so the same cleanup runs without notifying any screen.
        onClose {}
    }
}
