/*
 * Draws a profile strip with a following-count button and a follower-count button side by side,
 * split by a thin divider. The row passes the username and both click callbacks down to the two
 * buttons. Each button hands that username to its own callback when tapped, so the caller chooses
 * what to show. A null count is shown as zero. Each button rounds only its outer side, so together
 * they read as one bar under the box's rounded top corners.
 */
package com.braneno.app.profile.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ElevatedButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.braneno.app.R
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.core.presentation.components.AutoResizedText
import com.braneno.app.ui.theme.nunitoBoldTextStyle
import com.braneno.app.ui.theme.primary200
import com.braneno.app.ui.theme.primary900
import com.braneno.app.ui.theme.white

@Composable
fun ProfileScreenFollowersFollowingRow(
    onFollowingClick: (String) -> Unit,
    onFollowerClick: (String) -> Unit,
    username: String,
    followerCount: Int?,
    followingCount: Int?
) {
    // Clip comes before background, so the dark fill takes the rounded top corners. The box is
    // 60dp tall and each button 55dp, so a 5dp band of box colour shows below them.
    Box(
        modifier = Modifier
            .padding(top = 24.dp)
            .clip(
                RoundedCornerShape(
                    topStart = 25.dp,
                    topEnd = 25.dp
                )
            )
            .height(60.dp)
            .background(primary900)
            .fillMaxWidth()
    ) {
        // Both buttons use weight(1f), so each takes half of the width that the 1dp divider
        // leaves.
        Row() {
            Following(
                modifier = Modifier
                    .height(55.dp)
                    .fillMaxWidth()
                    .weight(1f),
                followingCount = followingCount,
                onFollowingClick = onFollowingClick,
                username = username
            )

            // The divider has the same 55dp height as the buttons, so it spans their full height.
            Spacer(
                modifier = Modifier
                    .width(1.dp)
                    .height(55.dp)
                    .background(primary200)
            )

            Followers(
                modifier = Modifier
                    .height(55.dp)
                    .fillMaxWidth()
                    .weight(1f),
                username = username,
                followerCount = followerCount,
                onFollowerClick = onFollowerClick
            )

        }
    }
}

@Composable
fun Following(
    modifier: Modifier,
    followingCount: Int?,
    onFollowingClick: (String) -> Unit,
    username: String
){
    // This 5dp shadow lifts the button off the box fill behind it.
    val elevation = ButtonDefaults.elevatedButtonElevation(
        defaultElevation = 5.dp
    )
    // Only the start corners are rounded; the edge next to the divider stays square.
    val shape = RoundedCornerShape(
        topStart = 45.dp,
        bottomStart = 45.dp
    )

    val colors = ButtonDefaults.buttonColors(
        containerColor = primary900
    )
    ElevatedButton(
        onClick = { onFollowingClick(username) },
        modifier = modifier,
        shape = shape,
        colors = colors,
        elevation = elevation
    ) {
        // A null followingCount becomes 0 before it fills the format string, so a count that is
        // still missing reads as 0 rather than failing.
        AutoResizedText(
            text = stringResource(R.string.profile_following_count, followingCount ?: 0),
            style = nunitoBoldTextStyle.copy(
                color = white,
                fontSize = getNSp(18)
            )
        )
    }
}

@Composable
fun Followers(
    modifier: Modifier,
    username: String,
    followerCount: Int?,
    onFollowerClick: (String) -> Unit
){
    val elevation = ButtonDefaults.elevatedButtonElevation(
        defaultElevation = 5.dp
    )
    // This mirrors Following: only the end corners are rounded, facing away from the divider.
    val shape = RoundedCornerShape(
        topEnd = 45.dp,
        bottomEnd = 45.dp
    )

    val colors = ButtonDefaults.buttonColors(
        containerColor = primary900
    )
    ElevatedButton(
        onClick = { onFollowerClick(username) },
        modifier = modifier,
        shape = shape,
        colors = colors,
        elevation = elevation
    ) {
        // A null followerCount is formatted as 0, the same as in Following.
        AutoResizedText(
            text = stringResource(R.string.profile_follower_count,followerCount ?: 0),
            style = nunitoBoldTextStyle.copy(
                color = white,
                fontSize = getNSp(18)
            )
        )
    }
}
