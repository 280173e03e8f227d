/*
 * Renders a follower list in Compose. The screen shows either an empty-state message or a
 * scrolling column, and each entry row shows a circular photo and a name. Taps on a photo report
 * the item's id through onStreamerProfileClick, which the screen passes unchanged to every row.
 */
package com.braneno.app.follow.presentation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.braneno.app.R
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.core.presentation.components.StreamerProfilePhotoComponent
import com.braneno.app.follow.data.remote.response.FollowItem
import com.braneno.app.follow.presentation.components.EmptyFollowingFollowersComponent
import com.braneno.app.ui.theme.nunitoBoldTextStyle
import com.braneno.app.ui.theme.white

@Composable
fun FollowersScreen(
    onStreamerProfileClick: (String) -> Unit,
    list: List<FollowItem>?
) {

    // The scroll state is remembered before the branch, so the scroll position survives
    // recomposition while the list is shown.
    val state = rememberScrollState()

    // Both a null list and an empty list fall into the empty-state branch.
    if (list.isNullOrEmpty()) {
        EmptyFollowingFollowersComponent(R.string.followers_empty_text)
    } else {
        Column(
            modifier = Modifier
                .verticalScroll(state),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Every item is composed at once inside one scrolling Column, not lazily.
            list.forEach { followItem ->
                FollowerItemRow(followItem, onStreamerProfileClick)
            }
        }
    }
}

@Composable
fun FollowerItemRow(
    followItem: FollowItem,
    onStreamerProfileClick: (String) -> Unit
) {
    Row(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        StreamerProfilePhotoComponent(
            modifier = Modifier
                .size(75.dp)
                .clip(CircleShape)
                .clickable { followItem.id?.let { onStreamerProfileClick(it) } },
            followItem.id,
            followItem.name,
            followItem.image
        )

        Text(
            text = followItem.name ?: "Unknown",
            modifier = Modifier
                .padding(horizontal = 16.dp),
            style = nunitoBoldTextStyle.copy(
                color = white,
                fontSize = getNSp(18)
            )
        )

    }
}
