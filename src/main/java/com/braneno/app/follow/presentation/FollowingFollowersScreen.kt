/*
 * Shows a profile's following and followers lists under a top bar and a rounded toggle bar that
 * displays both counts. Which list appears comes from the view model's isOnFollowingView state,
 * which the two toggle buttons change through switchToFollowingView and switchToFollowersView. The
 * list data, the pending follow request and the unfollow callback come in as parameters rather
 * than from the view model. An offline check adds a popup alongside the content without removing
 * it.
 */
package com.braneno.app.follow.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ElevatedButton
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.braneno.app.R
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.core.domain.utils.isOnline
import com.braneno.app.core.presentation.components.AutoResizedText
import com.braneno.app.core.presentation.components.top_bars.TopBar
import com.braneno.app.core.presentation.popups.NoInternetConnectionPopup
import com.braneno.app.follow.domain.models.FollowingFollowers
import com.braneno.app.follow.presentation.view_models.FollowViewModel
import com.braneno.app.ui.theme.background
import com.braneno.app.ui.theme.bgBlack
import com.braneno.app.ui.theme.nunitoBoldTextStyle
import com.braneno.app.ui.theme.primary800
import com.braneno.app.ui.theme.systemGray2
import com.braneno.app.ui.theme.white
import org.koin.androidx.compose.koinViewModel

/**
 * The view model only decides which tab is active; the caller supplies the data and handles
 * profile clicks and unfollows.
 */
@Composable
fun FollowingFollowersScreen(
    username: String,
    onBackClick: () -> Unit,
    viewModel: FollowViewModel = koinViewModel(),
    onStreamerProfileClick: (String) -> Unit,
    followingFollowers: FollowingFollowers?,
    sendingFollowRequest: String?,
    isFromFollowersClick: Boolean? = null,
    onUnfollowClick: (String) -> Unit
) {
    // Screen width in dp is used to derive the toggle bar's height.
    val screenWidthDp = LocalConfiguration.current.screenWidthDp
    val isOnFollowingView by viewModel.isOnFollowingView.collectAsState()
    val context = LocalContext.current

    // Keyed on isFromFollowersClick, so this runs on first composition and whenever the flag
    // changes. Only true forces the followers tab; null or false keep the view model's current tab
    // instead of resetting it to following.
    LaunchedEffect(isFromFollowersClick) {
        if (isFromFollowersClick == true) viewModel.switchToFollowersView()
    }

    Scaffold(
        topBar = {
            TopBar(
                username,
                onBackClick
            )
        },
        containerColor = background
    ) { paddingValues ->
        Box(modifier = Modifier.fillMaxSize()) {
            // This is a plain call during composition, not a State read. The popup therefore
            // reflects connectivity as of the last recomposition and does not react to a network
            // change by itself.
            if (!context.isOnline()) {
                NoInternetConnectionPopup()
            }

            Column {
                FollowingFollowersDisplayBar(
                    paddingValues,
                    screenWidthDp,
                    isOnFollowingView,
                    followingFollowers = followingFollowers,
                    onSwitchToFollowingView = {
                        viewModel.switchToFollowingView()
                    },
                    onSwitchToFollowersView = {
                        viewModel.switchToFollowersView()
                    },
                )
                // isOnFollowingView is nullable, so both branches test explicitly. When it is
                // null, neither list is shown and only the toggle bar renders.
                if (isOnFollowingView == true)
                    FollowingScreen(
                        onStreamerProfileClick, sendingFollowRequest, onUnfollowClick, followingFollowers?.follows
                    )
                else if (isOnFollowingView == false)
                    // The followers list gets only the profile click; follow-request state and
                    // unfollow apply only to the following list.
                    FollowersScreen(
                        onStreamerProfileClick,
                        followingFollowers?.followers,
                    )
            }
        }
    }
}

/**
 * Stateless bar: it reads the active tab and data passed in, and reports taps through the two
 * callbacks without changing anything itself.
 */
@Composable
fun FollowingFollowersDisplayBar(
    paddingValues: PaddingValues,
    screenWidthDp: Int,
    isOnFollowingView: Boolean?,
    followingFollowers: FollowingFollowers?,
    onSwitchToFollowingView: () -> Unit,
    onSwitchToFollowersView: () -> Unit
) {
    // Scaffold padding comes first, so the bar sits below the top bar. Height is 20% of screen
    // width; for example, a 360dp-wide screen gives 72dp. Only the bottom corners are rounded.
    Box(
        modifier = Modifier
            .padding(paddingValues)
            .clip(RoundedCornerShape(bottomEnd = 25.dp, bottomStart = 25.dp))
            .background(primary800)
            .fillMaxWidth()
            .height((screenWidthDp * .2).dp)
    ) {
        // The two buttons share the width equally through weight(1f), with a 1dp spacer between
        // them and 16dp side padding. Their inner corners are square, so together they read as one
        // segmented control.
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Following Button
            ElevatedButton(
                onClick = onSwitchToFollowingView,
                modifier = Modifier
                    .height(50.dp)
                    .weight(1f),
                shape = RoundedCornerShape(topStart = 25.dp, bottomStart = 25.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = white
                ),
                elevation = ButtonDefaults.elevatedButtonElevation(
                    defaultElevation = 10.dp
                )
            ) {
                // The count is the list size, or 0 when the data or the list is null. The label is
                // dark only when the following tab is active.
                AutoResizedText(
                    text = stringResource(R.string.profile_following_count, followingFollowers?.follows?.size ?: 0),
                    style = nunitoBoldTextStyle.copy(
                        color = if (isOnFollowingView == true) bgBlack else systemGray2,
                        fontSize = getNSp(18)
                    )
                )
            }

            // Vertical Divider
            Spacer(
                modifier = Modifier
                    .width(1.dp)
                    .background(primary800)
            )

            // Follower Button
            ElevatedButton(
                onClick = onSwitchToFollowersView,
                modifier = Modifier
                    .height(50.dp)
                    .weight(1f),
                shape = RoundedCornerShape(topEnd = 25.dp, bottomEnd = 25.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = white
                ),
                elevation = ButtonDefaults.elevatedButtonElevation(
                    defaultElevation = 10.dp
                )
            ) {
                // This colour test is the inverse of the following button's. When
                // isOnFollowingView is null, the followers label draws dark and the following
                // label grey, even though no list is shown.
                AutoResizedText(
                    text = stringResource(R.string.profile_follower_count, followingFollowers?.followers?.size ?: 0),
                    style = nunitoBoldTextStyle.copy(
                        color = if (isOnFollowingView == true) systemGray2 else bgBlack,
                        fontSize = getNSp(18)
                    )
                )
            }
        }
    }
}
