/*
 * Runs a timed, randomized search over live streamers and then lets the user join the one it lands
 * on. Live streamers from the repository are merged with highlighted streamers, skipped ids and
 * blocked ids into streamerList, the pool the search cycles through. startSearch starts two
 * coroutines: one swaps the displayed streamer every 750 ms, and the other, after a random 4.5 to
 * 6.5 seconds, stops the first and settles on a streamer that has a room. onJoinClicked asks the
 * room repository to join and reports the outcome through callbacks, while onNextClicked adds the
 * selection to the skipped ids so it leaves the pool.
 */
package com.braneno.app.search.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braneno.app.core.domain.models.JoinRoomState
import com.braneno.app.core.domain.models.enums.StreamerStatus
import com.braneno.app.core.domain.repositories.RoomRepository
import com.braneno.app.core.domain.repositories.StreamerRepository
import com.braneno.app.core.domain.utils.Result
import com.braneno.app.discovery.domain.models.BlockedUser
import com.braneno.app.search.domain.models.SearchableStreamer
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SearchScreenViewModel(
    private val streamerRepository: StreamerRepository,
    private val roomRepository: RoomRepository,
) : ViewModel() {
    /**
     * Both jobs are kept so clearAll can cancel a running search before startSearch launches new
     * ones.
     */
    private var searchInterval: Job? = null
    private var searchTimeout: Job? = null

    /**
     * Bounds in milliseconds for the search length; getSearchTime picks a value uniformly in
     * [4500, 6500).
     */
    private val searchTimeMin = 4_500
    private val searchTimeMax = 6_500

    private val selectionChangeTime = 750
    /**
     * At most 8 online streamers enter the pool, and highlights pad it up to 12 entries.
     */
    private val selectableStreamerLimit = 8
    private val totalStreamerCount = 12

    /**
     * Highlight loading starts as soon as the view model is created, with no wait for any
     * subscriber.
     */
    init {
        fetchHighlightedStreamers()
    }

    private var _state = MutableStateFlow(SearchScreenState())
    val state = _state.asStateFlow()

    private var blockedIdList = MutableStateFlow<List<String>>(emptyList())

    /**
     * Only streamers whose status is Live are kept, each wrapped as a SearchableStreamer.
     */
    private val onlineStreamerList: StateFlow<List<SearchableStreamer>> =
        streamerRepository
            .onlineStreamerFlow
            .map {
                it.filter { s ->
                    s.status == StreamerStatus.Live
                }.map {
                    SearchableStreamer(it)
                }
            }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), emptyList())


    private val highlightedStreamerList = MutableStateFlow<List<SearchableStreamer>>(emptyList())

    /**
     * Ids of streamers skipped with Next; they stay out of the pool until every live streamer has
     * been skipped or blocked.
     */
    private val alreadyMatchedStreamerIdList = MutableStateFlow<List<String>>(emptyList())

    /**
     * Example: with 5 available online streamers, 7 more are needed and the split index is 7 / 2 =
     * 3, so the first 3 eligible highlights go before the online streamers and highlights 3 to 6
     * go after them. With 10 eligible highlights that gives 3 + 5 + 4 = 12 entries; with only 2,
     * the end sublist is (2, 2) and is empty.
     */
    val streamerList: StateFlow<List<SearchableStreamer>> =
        combine(
            onlineStreamerList,
            highlightedStreamerList,
            alreadyMatchedStreamerIdList,
            blockedIdList,
        ) {
            onlineStreamerList,
            highlightedStreamerList,
            alreadyMatchedStreamerIdList,
            blockedIdList,
            ->

                if (onlineStreamerList.isNotEmpty()) {
                    val availableStreamerList =
                        onlineStreamerList.filter {
                            !(alreadyMatchedStreamerIdList + blockedIdList).contains(it.id)
                        }

                    // When no live streamer is left, the skipped list is reset. That emits again
                    // through combine and brings the skipped streamers back, but blocked ones stay
                    // out. Until then the pool is empty.
                    if (availableStreamerList.isEmpty()) {
                        if (alreadyMatchedStreamerIdList.isNotEmpty()) {
                            this.alreadyMatchedStreamerIdList.value = emptyList()
                        }
                        emptyList<SearchableStreamer>()
                    } else {
                        val selectableStreamerList = availableStreamerList.take(selectableStreamerLimit)
                        val remainingStreamersNeededCount = totalStreamerCount - selectableStreamerList.count()

                        if (remainingStreamersNeededCount > 0) {
                            val prioritizedRemainingList =
                                highlightedStreamerList.filter {
                                    // Highlights already among the online picks or blocked are
                                    // dropped. Skipped ids are not checked here, so a skipped
                                    // highlight can still appear.
                                    selectableStreamerList.none { streamer -> streamer.id == it.id } &&
                                            !blockedIdList.contains(it.id)
                                }
                            val stableSubListDivideIndex = remainingStreamersNeededCount / 2
                            val stableStartList =
                                prioritizedRemainingList.take(stableSubListDivideIndex)
                            val stableEndList =
                                prioritizedRemainingList.subList(
                                    stableSubListDivideIndex.coerceAtMost(prioritizedRemainingList.size),
                                    remainingStreamersNeededCount.coerceAtMost(prioritizedRemainingList.size)
                                )
                            (stableStartList + selectableStreamerList + stableEndList)

                        } else {
                            selectableStreamerList
                        }
                    }
                } else {
                    emptyList()
                }
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), emptyList())


    /**
     * True when someone is live and nothing is selected. Unlike streamerList, this is a plain
     * combined flow and is not converted with stateIn.
     */
    val isReadyForSearch =
        combine(onlineStreamerList, state) { o, s ->
            o.isNotEmpty() && s.selectedStreamer == null
        }

    private fun getSearchTime(): Double = Math.random() * (searchTimeMax - searchTimeMin) + searchTimeMin

    private fun fetchHighlightedStreamers() {
        viewModelScope.launch {
            when (val result = streamerRepository.getStreamerHighlights()) {
                is Result.Failure -> highlightedStreamerList.value = emptyList()
                is Result.Success -> {
                    // A failed request and null data both leave the highlights empty.
                    highlightedStreamerList.value =
                        result.data?.mapNotNull { s ->
                            SearchableStreamer(s)
                        } ?: emptyList()
                }
            }
        }
    }

    fun removeSelection() {
        _state.update { it.copy(selectedStreamer = null) }
    }

    /**
     * Before the selection is cleared, its id is appended to the skipped list, which makes
     * streamerList recompute without it. Without a selection, the list is left unchanged.
     */
    private fun clearSelection() {
        _state.update {
            if (it.selectedStreamer == null) {
                null
            } else {
                alreadyMatchedStreamerIdList.value =
                    alreadyMatchedStreamerIdList.value + it.selectedStreamer.id
            }
            it.copy(
                selectedStreamer = null,
                isSearching = false,
            )
        }
    }

    /**
     * Picks a random pool member and redraws while it matches the one currently shown. With a
     * single member it is shown again, and with an empty pool the state is left unchanged.
     */
    private fun changeCurrentStreamer() {
        _state.update {
            if (streamerList.value.isEmpty()) {
                it
            } else {
                var selected = streamerList.value.random()
                while (selected.id == it.currentStreamer?.id && streamerList.value.count() > 1) {
                    selected = streamerList.value.random()
                }
                it.copy(currentStreamer = selected)
            }
        }
    }

    private fun clearAll() {
        searchInterval?.cancel()
        searchTimeout?.cancel()
    }

    fun startSearch() {
        // Cancelling first keeps repeated calls from running two swap loops or two timeouts at
        // once.
        clearAll()
        _state.update { it.copy(isSearching = true) }
        searchInterval =
            viewModelScope.launch {
                while (true) {
                    changeCurrentStreamer()
                    delay(selectionChangeTime.toDuration(DurationUnit.MILLISECONDS))
                }
            }

        searchTimeout =
            viewModelScope.launch {
                delay(getSearchTime().toDuration(DurationUnit.MILLISECONDS))
                _state.update { it.copy(isSearching = false) }
                _state.update {
                    // The swap loop is stopped here so that no later swap overwrites
                    // currentStreamer after the selection is fixed.
                    searchInterval?.cancel()
                    // If the streamer on display has no room, a random pool member with a roomId
                    // is chosen instead. If none exists, the whole search restarts with a fresh
                    // interval and timeout, and this update returns the state unchanged.
                    if (it.currentStreamer?.roomId == null) {
                        val availableStreamers =
                            streamerList.value.filter {
                                it.roomId != null
                            }
                        if (availableStreamers.isEmpty()) {
                            startSearch()
                            it
                        } else {
                            val selected = availableStreamers.random()
                            it.copy(
                                selectedStreamer = selected,
                                currentStreamer = selected,
                            )
                        }
                    } else {
                        it.copy(selectedStreamer = it.currentStreamer)
                    }
                }
            }
    }

    /**
     * A join is attempted only when the streamer has both a roomId and a room token; otherwise
     * only isJoining is reset.
     */
    fun onJoinClicked(
        streamer: SearchableStreamer,
        onJoinedCall: (
            id: String,
            name: String,
            image: String,
            price: Int,
            roomId: String,
            token: String,
        ) -> Unit,
        onNotEnoughBalance: () -> Unit,
    ) {
        viewModelScope.launch {
            _state.update {
                it.copy(isJoining = true)
            }
            val roomId = streamer.roomId
            val token = streamer.roomToken
            if (roomId != null && token != null) {
                when (roomRepository.joinRoom(roomId)) {
                    JoinRoomState.Joined -> {
                        onJoinedCall(
                            streamer.id,
                            streamer.name,
                            streamer.image,
                            streamer.pricePerMinute,
                            roomId,
                            token,
                        )
                        // The join callback runs first; after 500 ms the selection and the
                        // displayed streamer are cleared and isJoining is reset.
                        delay(500)
                        _state.update {
                            it.copy(
                                selectedStreamer = null,
                                currentStreamer = null,
                                isJoining = false,
                            )
                        }
                    }

                    // The selection is kept on this branch and on Failed, so the same streamer can
                    // be tried again.
                    JoinRoomState.NotEnoughBalance -> {
                        onNotEnoughBalance()
                        _state.update {
                            it.copy(isJoining = false)
                        }
                    }

                    JoinRoomState.Failed -> {
                        _state.update {
                            it.copy(isJoining = false)
                        }
                    }
                }
            } else {
                _state.update {
                    it.copy(isJoining = false)
                }
            }
        }
    }

    /**
     * Skipping marks the selected streamer as already matched and ends the search state.
     */
    fun onNextClicked() {
        clearSelection()
    }

    /**
     * Replaces the whole blocked set, and streamerList recomputes from the new ids.
     */
    fun setBlockList(list: List<BlockedUser>) {
        blockedIdList.value = list.map { it.id }
    }
}
