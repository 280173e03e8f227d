/*
 * Renders a scrollable list of followed streamers, or an empty-state message when the list is null
 * or empty. FollowingScreen walks the list and hands each FollowItem to FollowingItemRow, with
 * callbacks that carry the item's id back up to the caller. The row keeps no state of its own and
 * shows a clickable photo, the name and a follow button.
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.braneno.app.R
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.core.presentation.components.FollowButtonFollowingScreen
import com.braneno.app.core.presentation.components.StreamerProfilePhotoComponent
import com.braneno.app.follow.data.remote.response.FollowItem
import com.braneno.app.follow.presentation.components.EmptyFollowingFollowersComponent
import com.braneno.app.ui.theme.nunitoBoldTextStyle
import com.braneno.app.ui.theme.white

@Composable
fun FollowingScreen(
    onStreamerProfileClick: (String) -> Unit,
    selectedId: String?,
    onUnfollowClick: (String) -> Unit,
    list: List<FollowItem>?
) {

    // Remembered across recompositions, so the scroll position survives updates to the list.
    val scrollState = rememberScrollState()

    // Null and empty lists both show the empty message, so the else branch can treat list as
    // non-null.
    if(list.isNullOrEmpty()) EmptyFollowingFollowersComponent(messageId = R.string.following_empty_text)
    else {
    Column(
        Modifier
            .verticalScroll(scrollState),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        list.forEach { item ->
            val isFollowing = selectedId == item.id
            FollowingItemRow(
                followItem = item,
                onStreamerProfileClick = onStreamerProfileClick,
                isFollowing = isFollowing,
                onUnfollowClick = { item.id?.let { onUnfollowClick.invoke(it) } }
            )
        }
    }
}
}

@Composable
fun FollowingItemRow(
    followItem: FollowItem,
    onStreamerProfileClick: (String) -> Unit,
    onUnfollowClick: () -> Unit,
    isFollowing: Boolean,
) {
    Row(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Weights 2.5 and 1 give the photo and name 2.5/3.5 of the row, about 71%, leaving the
        // rest for the button.
        Row(
            modifier = Modifier.weight(2.5f),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            StreamerProfilePhotoComponent(
                modifier = Modifier
                    .size(75.dp)
                    .clip(CircleShape)
                    .clickable { if(followItem.id!=null)onStreamerProfileClick(followItem.id) }
                    ,
                followItem.id,
                followItem.name,
                followItem.image
            )

            Text(
                text = followItem.name ?: "Unknown",
                modifier = Modifier.padding(horizontal = 16.dp),
                style = nunitoBoldTextStyle.copy(
                    color = white,
                    fontSize = getNSp(18)
                ),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )

        }

       // The button's following flag comes from isFollowing, and its click runs the id-checked
       // lambda built in FollowingScreen.
       FollowButtonFollowingScreen(
           modifier =
           Modifier.weight(1f),
           onClick = onUnfollowClick,
           following =isFollowing
       )
    }

}
