/*
 * Shows a scrollable list of blocked streamers, each with an unblock button, using a view model
 * supplied through Koin. The list itself comes from the caller. From the view model the page reads
 * only state.blockingId, which decides which row hides its button. Tapping a button passes that
 * row's id, together with the onUnblocked callback, to unblockStreamer. An empty list shows a
 * single placeholder item instead. An offline popup is added to the same Box whenever the context
 * reports no connection.
 */
package com.braneno.app.profile.presentation.blocked_users

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ElevatedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.braneno.app.R
import com.braneno.app.core.domain.utils.isOnline
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.core.presentation.components.StreamerProfilePhotoComponent
import com.braneno.app.core.presentation.components.WhiteTopBar
import com.braneno.app.core.presentation.popups.NoInternetConnectionPopup
import com.braneno.app.discovery.domain.models.BlockedUser
import com.braneno.app.ui.theme.nunitoBoldTextStyle
import com.braneno.app.ui.theme.primary800
import com.braneno.app.ui.theme.systemGray
import com.braneno.app.ui.theme.systemGray5
import com.braneno.app.ui.theme.transparent40
import com.braneno.app.ui.theme.white
import org.koin.androidx.compose.koinViewModel

@Composable
fun BlockedUsersPage(
    blockList: List<BlockedUser>,
    onUnblocked: () -> Unit,
    onBackClick: () -> Unit,
    model: BlockedUsersScreenViewModel = koinViewModel()
) {
    // Width in dp from the current configuration, passed down only to size the empty-state image.
    val screenWidthDp = LocalConfiguration.current.screenWidthDp
    // collectAsState recomposes the page on each emission of model.state, so a change in
    // blockingId updates the rows' buttons.
    val state by model.state.collectAsState()

    // onUnblocked is forwarded unchanged, so when or whether it runs is decided entirely by
    // unblockStreamer.
    fun onUnblockClick(streamerId: String) {
        model.unblockStreamer(streamerId, onUnblocked)
    }

    LocalContext.current.let { context ->
        Scaffold(
            topBar = {
                WhiteTopBar(
                    onBackClick,
                    stringResource(R.string.settings_blocked_users)
                )
            },
            containerColor = systemGray5
        ) { paddingValues ->
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ) {
                // isOnline is called during composition, so the popup appears or disappears only
                // when the page recomposes. It is added next to the list, not in place of it.
                if (!context.isOnline()) NoInternetConnectionPopup()
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(paddingValues)
                ) {
                    // items() on an empty list adds no rows, so the placeholder and the user rows
                    // are never shown together.
                    if (blockList.isEmpty()) item { NoBlockedUsers(screenWidthDp) }
                    items(blockList) { blockedUser ->
                        val streamerId = blockedUser.id
                        // Hides the button only on the row whose id matches the view model's
                        // blockingId, so one streamer can't be unblocked twice by
                        // repeated taps. Every other row keeps its button.
                        BlockedUserItem(
                            streamerId = streamerId,
                            name = blockedUser.name,
                            photoUrl = blockedUser.image,
                            showUnblockButton = state.blockingId != streamerId,
                            onUnblockClick = { onUnblockClick(it) }
                        )
                    }
                }
            }
        }
    }
}

/**
 * One row per blocked user. A null name shows as blank text, and a null id means the row never
 * gets a button.
 */
@Composable
private fun BlockedUserItem(
    streamerId: String?,
    name: String?,
    photoUrl: String?,
    showUnblockButton: Boolean,
    onUnblockClick: (String) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 12.dp, end = 12.dp, top = 8.dp, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // This is the only weighted child of the outer Row, so it takes whatever width the button
        // leaves. A long name is then cut short instead of pushing the button out of the row.
        Row(
            modifier = Modifier.weight(2f),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            BlockedUserProfilePicture(photoUrl)
            BlockedUserName(name)
        }
        // Both conditions must hold. Rows with a null id can't be unblocked from this screen.
        if (showUnblockButton && streamerId != null) {
            UnblockButton(streamerId, onUnblockClick)
        }
    }
}

@Composable
private fun BlockedUserProfilePicture(photoUrl: String?) {
    // Modifier order matters here. The padding comes before size, so the 12 dp gap sits outside
    // the 70 dp circle. clip comes before background, so the translucent fill is circular.
    StreamerProfilePhotoComponent(
        Modifier
            .padding(end = 12.dp)
            .size(size = 70.dp)
            .clip(shape = CircleShape)
            .background(color = transparent40),
        photoUrl,
        photoUrl,
        photoUrl
    )
}

@Composable
private fun BlockedUserName(name: String?) {
    // Kept to one unwrapped line and ellipsized, so the row height stays fixed at the photo's
    // size.
    Text(
        text = name ?: "",
        overflow = TextOverflow.Ellipsis,
        softWrap = false,
        maxLines = 1,
        style = nunitoBoldTextStyle.copy(fontSize = getNSp(18))
    )
}

@Composable
private fun UnblockButton(streamerId: String, onClick: (String) -> Unit) {
    // The click lambda captures this row's streamerId, so the shared callback always receives the
    // id of the row that was tapped. fillMaxHeight stretches the button to the row's height.
    ElevatedButton(
        onClick = { onClick(streamerId) },
        modifier = Modifier
            .fillMaxHeight()
            .padding(horizontal = 8.dp),
        shape = RoundedCornerShape(45.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = primary800,
            contentColor = white
        ),
    ) {
        Text(
            modifier = Modifier
                .padding(horizontal = 16.dp),
            text = stringResource(id = R.string.settings_blocked_users_unblock).uppercase(),
            style = nunitoBoldTextStyle.copy(fontSize = getNSp(11)),
            textAlign = TextAlign.Center
        )
    }
}

@Composable
private fun NoBlockedUsers(screenWidthDp: Int) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // One third of the screen width, using integer division. For example, 360 dp gives 120 dp,
        // and 400 dp gives 133 dp with the remainder dropped.
        Image(
            painter = painterResource(R.drawable.blocked_user),
            contentDescription = "No Blocked Users",
            modifier = Modifier.size((screenWidthDp / 3).dp)
        )
        Text(
            text = stringResource(R.string.settings_blocked_users_empty_text),
            modifier = Modifier.padding(horizontal = 18.dp),
            textAlign = TextAlign.Center,
            style = nunitoBoldTextStyle.copy(color = systemGray, fontSize = getNSp(18))
        )
    }
}
