/*
 * Shows a search screen: a three-column grid of streamers, a "searching" card while nothing is
 * selected, and a selected-streamer panel once the view model picks one. Data flows in from the
 * SearchScreenViewModel flows. Effects send the block list to the model, start the search when the
 * model reports readiness, clear a selection whose streamer left the list or has no room, and
 * decide whether a watch-ad button is shown. A MediaPlayer plays a sound while searching, is
 * paused and rewound on selection, and is released when the screen leaves composition.
 */
package com.braneno.app.search.presentation

import android.media.MediaPlayer
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import com.braneno.app.R
import com.braneno.app.core.data.remote.dto.AdRewardDto
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.core.presentation.AdManager
import com.braneno.app.core.presentation.FirebaseAnalyticsClient
import com.braneno.app.core.presentation.states.TrackScreenView
import com.braneno.app.discovery.domain.models.BlockedUser
import com.braneno.app.search.domain.models.SearchableStreamer
import com.braneno.app.search.presentation.components.SearchLoadingAnimation
import com.braneno.app.search.presentation.components.SearchableStreamerComponent
import com.braneno.app.search.presentation.components.SelectedStreamerComponent
import com.braneno.app.ui.theme.background
import com.braneno.app.ui.theme.nunitoBoldTextStyle
import com.braneno.app.ui.theme.primary
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

/**
 * Reads every value from model state flows collected here. Join and watch-ad clicks go through the
 * private helpers at the end, which forward to the view model or to the caller's callbacks.
 */
@Composable
fun SearchScreen(
    userCountry: String?,
    userBalance: Int,
    blockList: List<BlockedUser>,
    onJoinedCall: (id: String, name: String, image: String, price: Int, roomId: String, token: String) -> Unit,
    onNotEnoughBalance: () -> Unit,
    onStreamerProfileClick: (id: String) -> Unit,
    onWatchAdClick: suspend () -> Unit,
    model: SearchScreenViewModel = koinViewModel(),
    client: FirebaseAnalyticsClient = koinInject(),
    manager: AdManager = koinInject(),
) {
    val context = LocalContext.current

    val configuration = LocalConfiguration.current

    val screenWidth = configuration.screenWidthDp.toFloat()

    val state = model.state.collectAsState()

    val streamerList = model.streamerList.collectAsState()

    val isReadyForSearch = model.isReadyForSearch.collectAsState(false)

    // Created once and kept across recompositions. The mutableStateOf wrapper is read through
    // .value by the effects and the dispose block below.
    val mediaPlayer = remember {
        mutableStateOf(MediaPlayer.create(context, R.raw.public_call))
    }
    // rememberSaveable keeps the flag across configuration changes until the effect below
    // recomputes it.
    val isWatchAdVisible = rememberSaveable { mutableStateOf(false) }


    // Runs again whenever the selection, the joining flag or the balance changes. For example,
    // with a streamer selected, no join in progress and a balance of 7, the check 7 < 10 passes.
    // The ad manager then decides visibility for FreeCallAdBonus in userCountry, and a view event
    // is logged even if no ad is available. A balance of 10 or more, an active join or no
    // selection hides the button.
    LaunchedEffect(state.value.selectedStreamer, state.value.isJoining, userBalance) {
        val selectedStreamer = state.value.selectedStreamer
        isWatchAdVisible.value = if (selectedStreamer == null) {
            false
        } else {
            if (!state.value.isJoining && userBalance < 10) {
                val rewardType = AdRewardDto.BonusType.FreeCallAdBonus
                val isVisible = manager.isAdAvailable(rewardType, userCountry)
                client.logWatchAdButtonFreeCallView(selectedStreamer.id)
                isVisible
            } else {
                false
            }
        }
    }
    TrackScreenView(
        name = "SearchScreen",
        onScreenEnter = client::logScreenEnter,
        onScreenExit = client::logScreenExit
    )

    // The Unit key means disposal happens only when SearchScreen leaves composition. The player is
    // stopped before it is released.
    DisposableEffect(Unit) {
        onDispose {
            mediaPlayer.value.stop()
            mediaPlayer.value.release()
        }
    }

    // Starts a search each time readiness changes to true. A change back to false does nothing
    // here.
    LaunchedEffect(key1 = isReadyForSearch.value) {
        if (isReadyForSearch.value)
            model.startSearch()
    }


    // Also runs on first composition, so the sound starts immediately while nothing is selected.
    // seekTo(0) after pause makes the next start play from the beginning rather than from where it
    // stopped.
    LaunchedEffect(key1 = state.value.selectedStreamer) {
        if (state.value.selectedStreamer == null) {
            mediaPlayer.value.start()
        } else {
            mediaPlayer.value.pause()
            mediaPlayer.value.seekTo(0)
        }
    }

    // Gives the model the current block list each time the caller passes a different list.
    LaunchedEffect(blockList) {
        model.setBlockList(blockList)
    }

    // Re-checked when either the selection or the list changes. The selection is cleared if its id
    // is no longer in the list or that entry's roomId is null.
    LaunchedEffect(key1 = state.value.selectedStreamer, key2 = streamerList.value) {
        val selectedStreamer = state.value.selectedStreamer
        if (selectedStreamer != null) {
            val selectedStreamerId = streamerList.value.find { it.id == state.value.selectedStreamer?.id && it.roomId != null }
            if (selectedStreamerId == null)
                model.removeSelection()
        }
    }

    Box(modifier = Modifier
        .fillMaxSize()
        .background(background),
        contentAlignment = Alignment.TopStart) {
        // Each cell is sized to a third of the screen width. On a 360dp-wide screen that is 120dp
        // per cell, before the 4dp content padding.
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(4.dp)
        ) {
            // Highlighting compares against currentStreamer, a separate state field from
            // selectedStreamer.
            items(streamerList.value.size) { index ->
                SearchableStreamerComponent(
                    streamer = streamerList.value[index],
                    isCurrentStreamer = streamerList.value[index].id == state.value.currentStreamer?.id,
                    size = (screenWidth / 3).dp
                )
            }
        }


        // Used three times: as the overlay's distance from the bottom, as the card's top offset,
        // and as the text's top inset.
        val padding = 64.dp

        if (state.value.selectedStreamer == null) {
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = padding)
                    .fillMaxWidth(0.8f),
                contentAlignment = Alignment.TopCenter
            ) {
                // The outer top padding comes before height, so the 128dp card starts 64dp down
                // and the circle overlaps its top edge. The inner 64dp top padding puts the text
                // in the card's lower half, below the circle.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = padding)
                        .height(128.dp)
                        .background(
                            color = primary.copy(0.8f),
                            shape = RoundedCornerShape(16.dp)
                        )
                        .padding(top = padding),
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        text = stringResource(R.string.search_screen_searching_message),
                        modifier = Modifier.fillMaxSize(),
                        textAlign = TextAlign.Center,
                        style = nunitoBoldTextStyle.copy(
                            color = Color.White,
                            fontSize = getNSp(20)
                        )
                    )
                }

                // Background is applied before padding, so the filled circle is 12 + 104 + 12 =
                // 128dp across. Offscreen compositing makes the DstOut line clear only this
                // layer's pixels instead of cutting through to the grid behind. For a 128dp
                // height, the line is centred at 96dp with a 64dp stroke, covering 64–128dp.
                Box(
                    modifier = Modifier
                        .graphicsLayer {
                            compositingStrategy = CompositingStrategy.Offscreen
                        }
                        .drawWithContent {
                            drawContent()
                            // Erases the lower half of the circle so it blends into the card below
                            drawLine(
                                color = Color.Black,
                                start = Offset(0f, 3 * size.height / 4),
                                end = Offset(size.width, 3 * size.height / 4),
                                strokeWidth = size.height / 2,
                                blendMode = BlendMode.DstOut
                            )
                        }
                        .background(
                            color = primary.copy(0.8f),
                            shape = CircleShape
                        )
                        .padding(12.dp)
                        .size(104.dp)
                )

                // The 12dp padding places the animation inside the circle's 104dp inner area.
                Box(
                    modifier = Modifier.padding(12.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    SearchLoadingAnimation()
                }
            }
        }

        // A local copy lets the null check smart-cast, which a repeated state.value read would not
        // allow.
        val selectedStreamer = state.value.selectedStreamer
        if (selectedStreamer != null) {
            // Join is disabled while a join is in progress. The join lambda captures this
            // particular selected streamer.
            SelectedStreamerComponent(
                scope = model.viewModelScope,
                streamer = selectedStreamer,
                onJoinClick = { onJoinClicked(model, onJoinedCall, onNotEnoughBalance, selectedStreamer) },
                onNextClick = model::onNextClicked,
                onStreamerProfileClick = onStreamerProfileClick,
                showWatchAdButton = isWatchAdVisible.value,
                joinEnabled = !state.value.isJoining,
                onWatchAdClick = { onWatchAdClicked(onWatchAdClick, state, client) }
            )
        }
    }
}

/**
 * Logs the click only if a streamer is still selected at click time, then suspends on the caller's
 * action, so the log always comes first.
 */
private suspend fun onWatchAdClicked(
    onWatchAdClick: suspend () -> Unit,
    state: State<SearchScreenState>,
    client: FirebaseAnalyticsClient
) {
    val selectedStreamer = state.value.selectedStreamer
    if (selectedStreamer != null)
        client.logWatchAdButtonFreeCallClick(selectedStreamer.id)
    onWatchAdClick()
}

/**
 * The view model receives both callbacks and decides whether the join succeeds or the balance is
 * too low.
 */
private fun onJoinClicked(
    model: SearchScreenViewModel,
    onJoinedCall: (id: String, name: String, image: String, price: Int, roomId: String, token: String) -> Unit,
    onNotEnoughBalance: () -> Unit,
    selectedStreamer: SearchableStreamer
) {
    model.onJoinClicked(selectedStreamer, onJoinedCall, onNotEnoughBalance)
}
