/*
 * Shows the user's past calls as a list and lets them send a private call request again from a
 * row. RecentCallsScreen collects the view model's state and asks it to load the calls once. It
 * builds a lazy column with an optional loading item, an optional empty-state message and one
 * RecentCallRow per call. A tap on a row's camera icon goes through onSendRequest, which passes it
 * to the view model only while no request is marked as sending. When the parent's
 * isPrivateCallRequestLoading flag turns false, the screen calls clearSendRequest.
 * RecentCallTimeText turns an ISO-8601 instant string into a relative "ago" label.
 */
package com.braneno.app.recent_calls.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.ehsanmsz.mszprogressindicator.progressindicator.BallPulseProgressIndicator
import com.braneno.app.R
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.core.domain.utils.isOnline
import com.braneno.app.core.presentation.FirebaseAnalyticsClient
import com.braneno.app.core.presentation.anim.defaultClickable
import com.braneno.app.core.presentation.components.StreamerProfilePhotoComponent
import com.braneno.app.core.presentation.popups.NoInternetConnectionPopup
import com.braneno.app.core.presentation.states.TrackScreenView
import com.braneno.app.recent_calls.domain.models.RecentCall
import com.braneno.app.recent_calls.domain.models.RecentCallsState
import com.braneno.app.recent_calls.presentation.view_models.RecentCallsViewModel
import com.braneno.app.ui.theme.background
import com.braneno.app.ui.theme.nunitoRegularTextStyle
import com.braneno.app.ui.theme.systemGray3
import com.braneno.app.ui.theme.systemGray4

import java.time.Duration
import java.time.Instant
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.floor

import org.koin.compose.koinInject
import org.koin.androidx.compose.koinViewModel

/**
 * blockIdList holds streamer ids whose rows get no call button. onSendPrivateCallRequest is not
 * called here: it is handed unchanged to model.onSendRequest, which supplies its five arguments.
 */
@Composable
fun RecentCallsScreen(
    blockIdList: List<String>,
    isPrivateCallRequestLoading: Boolean,
    onSendPrivateCallRequest: (
        String,
        String,
        String,
        String,
        Int,
    ) -> Unit,
    onStreamerProfileClick: (String) -> Unit,
    model: RecentCallsViewModel = koinViewModel(),
    client: FirebaseAnalyticsClient = koinInject(),
) {

    //#### Observe the RecentCallsViewModel
    val state = model.state.collectAsState()
    //#### isOnline Checks
    val context = LocalContext.current

    // Reports entering and leaving this screen to the analytics client under a fixed screen name.
    TrackScreenView(
        name = "RecentCallsScreen", // Human-readable name
        onScreenEnter = { name, params ->
            client.logScreenEnter(name, params)
        },
        onScreenExit = { name, duration, params ->
            client.logScreenExit(name, duration, params)
        }
    )
    // The Unit key makes this run once each time the screen enters composition, not on every
    // recomposition, so leaving and coming back loads the calls again.
    LaunchedEffect(Unit) {
        model.getRecentCalls()
    }

    // This reruns whenever the flag changes, and also on first composition. So a false flag at
    // start clears at once, and a true-to-false change after the parent finishes a request clears
    // the sending marker.
    LaunchedEffect(isPrivateCallRequestLoading) {
        if (!isPrivateCallRequestLoading) {
            model.clearSendRequest()
        }
    }
    //#### The screen
    Scaffold(
        containerColor = background,
    ) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart,
        ) {
            // Connectivity is read only while composing, so the popup appears or disappears only
            // when something else causes a recomposition.
            if (!context.isOnline()) {
                NoInternetConnectionPopup()
            }
            // padding(it) applies the Scaffold's content insets, and the extra 72 dp top padding
            // is added below them.
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(it)
                    .padding(top = 72.dp)
            ) {
                //#### Show Progress Animations while loading the data
                if (state.value.isLoading) {
                    // The indicator is a list item rather than an overlay, so it scrolls with the
                    // rows and sits above them.
                    item {
                        CircularProgressIndicator(
                            modifier = Modifier
                                .padding(top = 8.dp)
                                .size(50.dp)
                        )
                    }
                }
                // isEmpty() is defined on the state, and this check does not depend on the loading
                // check above.
                if (state.value.isEmpty()) {
                    //#### If there is no item to show then show a text that tells the user
                    item {
                        Text(
                            text = "There is no recent calls yet!",
                            modifier = Modifier.padding(
                                top = 12.dp,
                                start = 16.dp,
                                end = 16.dp,
                            ),
                            style = nunitoRegularTextStyle.copy(
                                color = systemGray3,
                                fontSize = getNSp(20),
                            ),
                        )
                    }
                }
                //#### Show the list of the recent calls
                items(state.value.recentCalls) { call ->
                    RecentCallRow(
                        isSending = state.value.sendingCallRequest == call.id,
                        isNotBlocked = call.streamerId !in blockIdList,
                        recentCall = call,
                        onCallClick = {
                            onSendRequest(
                                model = model,
                                call = it,
                                onSendPrivateCallRequest = onSendPrivateCallRequest,
                                state = state,
                            )
                        },
                        onStreamerProfileClick = onStreamerProfileClick,
                    )
                }
            }
        }
    }
}

/**
 * The state is read when the tap happens, not when the row was composed, so it sees the latest
 * sending marker. While any call id is marked as sending, taps on every row are ignored.
 */
private fun onSendRequest(
    model: RecentCallsViewModel,
    call: RecentCall,
    onSendPrivateCallRequest: (String, String, String, String, Int) -> Unit,
    state: State<RecentCallsState>,
) {
    if (state.value.sendingCallRequest != null) {
        return
    }
    model.onSendRequest(call, onSendPrivateCallRequest)
}

/**
 * Lays out the profile photo, then a name and type column that takes the remaining width through
 * weight(1f), then a column with the time label and the call control.
 */
@Composable
fun RecentCallRow(
    isSending:Boolean,
    isNotBlocked:Boolean,
    recentCall: RecentCall,
    onCallClick: (RecentCall) -> Unit,
    onStreamerProfileClick: (String) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = 16.dp,
                vertical = 8.dp,
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The photo is clipped to a circle and made clickable. The streamer id, name and image are
        // passed positionally after the modifier.
        StreamerProfilePhotoComponent(
            modifier = Modifier
                .size(75.dp)
                .clip(
                    shape = CircleShape,
                )
                .clickable {
                    // When streamerId is null, tapping the photo does nothing.
                    if (recentCall.streamerId != null) onStreamerProfileClick(recentCall.streamerId)
                },
            recentCall.streamerId,
            recentCall.name,
            recentCall.image,
        )
        Column(
            modifier = Modifier
                .padding(
                    start = 8.dp,
                )
                .weight(1f),
            verticalArrangement = Arrangement.SpaceEvenly,
            horizontalAlignment = Alignment.Start,
        ) {
            // A null name is shown as empty text, and a long name is cut to one line with an
            // ellipsis.
            Text(
                text = recentCall.name ?: "",
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = nunitoRegularTextStyle.copy(
                    color = systemGray4,
                    fontSize = getNSp(22),
                ),
            )
            Spacer(
                modifier = Modifier
                    .height(4.dp)
            )
            // The type is lowercased before the comparison, so "PUBLIC" or "Public" picks
            // public_call. Any other value, including null, picks private_call.
            Text(
                text = stringResource(
                    id = if (recentCall.type?.lowercase() == "public") {
                        R.string.public_call
                    } else {
                        R.string.private_call
                    }
                ),
                style = nunitoRegularTextStyle.copy(
                    color = systemGray3,
                    fontSize = getNSp(18),
                ),
            )
        }
        Column(
            modifier = Modifier
                .fillMaxHeight(),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // When createdAt is null, no time label is drawn.
            recentCall.createdAt?.let { RecentCallTimeText(it) }
            // For a blocked streamer, neither the spinner nor the camera button is shown, so no
            // request can start from that row.
            if (isNotBlocked) {
                if (isSending) {
                    // The 40 dp box matches the camera icon's size, so switching between the
                    // spinner and the icon keeps the row's layout the same.
                    Box(
                        modifier = Modifier
                            .size(40.dp),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        BallPulseProgressIndicator(
                            modifier = Modifier
                                .align(Alignment.Center),
                            color = Color.White,
                            animationDuration = 700,
                            ballDiameter = 10.dp,
                        )
                    }
                } else {
                    // Tapping the icon passes this row's call up through onCallClick, which leads
                    // to the sending guard in onSendRequest.
                    Image(
                        painter = painterResource(
                            id = R.drawable.cameranew,
                        ),
                        contentDescription = "Streamer Profile Cam Icon",
                        modifier = Modifier
                            .defaultClickable(
                                onClick = {
                                    onCallClick(recentCall)
                                },
                            )
                            .size(
                                40.dp,
                            ),
                    )
                }
            }
        }
    }
}

/**
 * Picks the largest unit that fits, from minutes up to weeks, truncating each count, and formats
 * it with a string resource.
 */
@Composable
fun RecentCallTimeText(createdAt: String) {
    // The text must be an ISO-8601 instant. Text in another format makes parse throw during
    // composition.
    val localDateTime = Instant.from(
        DateTimeFormatter.ISO_INSTANT.withLocale(Locale.getDefault()).parse(createdAt)
    )

    // This is a Duration from the call time to now. A createdAt in the future gives a negative
    // duration, which falls into the minutes branch.
    val millisecondsAgo = Duration.between(localDateTime, Instant.now())
    val context = LocalContext.current
    Text(
        text = when {
            millisecondsAgo.toMinutes() < 60 -> {
                // Anything under a full minute, negative included, is shown as 1 minute. For
                // example, 30 seconds gives toMinutes() 0, which is displayed as 1.
                val minutes = if (millisecondsAgo.toMinutes() < 1) 1 else millisecondsAgo.toMinutes()
                // The count fills the placeholder in the resource through Context.getString rather
                // than stringResource.
                context.getString(R.string.last_message_minutes_ago, minutes)
            }

            // For example, 90 minutes fails the first check, and toHours() truncates to 1, so the
            // hours label shows 1.
            millisecondsAgo.toHours() < 24 -> {
                context.getString(R.string.last_message_hours_ago, millisecondsAgo.toHours())
            }

            // For example, 30 hours gives toDays() 1. Durations of 7 days or more go to the weeks
            // branch.
            millisecondsAgo.toDays() < 7 -> {
                context.getString(R.string.last_message_days_ago, millisecondsAgo.toDays())
            }

            else -> {
                // The day count is at least 7 here, so floor of days divided by 7.0 equals
                // whole-week division. For example, 20 days gives 2.857, which becomes 2 weeks.
                val weeks = floor(millisecondsAgo.toDays() / 7.0).toInt()
                context.getString(R.string.last_message_weeks_ago, weeks)
            }
        },
        style = nunitoRegularTextStyle.copy(
            color = systemGray3,
            fontSize = getNSp(14),
        ),
    )
}
