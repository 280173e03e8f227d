package com.braneno.app.streamer_profile.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.braneno.app.R
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.ui.theme.nunitoBoldTextStyle
import com.braneno.app.ui.theme.nunitoRegularTextStyle
import com.braneno.app.ui.theme.primary900
import com.braneno.app.ui.theme.systemGray4
import com.braneno.app.ui.theme.white

@Composable
fun StreamerUsername(name : String) {
    Text(
        text = name,
        modifier = Modifier
            .padding(top = 12.dp)
            .padding(horizontal = 16.dp),
        style = nunitoBoldTextStyle.copy(
            white, fontSize = 20.getNSp()
        )
    )
}

@Composable
fun StreamerNote(
    streamerNote : String
) {
    Text(
        text = streamerNote,
        modifier = Modifier.padding(horizontal = 16.dp),
        textAlign = TextAlign.Start,
        style = nunitoRegularTextStyle.copy(
            systemGray4,
            fontSize = 18.getNSp()
        )
    )
}

/**
 * This shows the following count, then an optional camera icon, then the followers count. onClick
 * is wired only to the camera icon, so it never fires when showCameraIcon is false.
 */
@Composable
fun StreamerFollowersFollowingRow(
    followersCount: Int,
    followingCount: Int,
    showCameraIcon: Boolean,
    cameraEnabled: Boolean,
    onClick: () -> Unit
) {
    val context = LocalContext.current
    // The clip comes before height and background, so the primary900 fill is drawn inside the
    // shape. Only the top corners are rounded at 25dp; the bottom corners stay square.
    Box(
        modifier = Modifier
            .padding(top = 8.dp)
            .clip(
                RoundedCornerShape(
                    topStart = 25.dp,
                    topEnd = 25.dp
                )
            )
            .height(55.dp)
            .background(primary900)
            .fillMaxWidth()
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Both count boxes take weight(1f), so they split whatever width the camera icon
            // leaves. Without the icon, each gets half the row.
            FollowingBox(
                modifier = Modifier
                    .height(55.dp)
                    .fillMaxWidth()
                    .weight(1f)
                    .background(primary900)
                    .clip(
                        RoundedCornerShape(
                            topStart = 25.dp,
                            bottomStart = 25.dp
                        )
                    ),
                count = followingCount
            )
            // cameraEnabled is passed through only when the icon is shown. Hiding the icon also
            // removes the only click target in this row.
            if (showCameraIcon) {
                CameraIcon(
                    enabled = cameraEnabled,
                    onClick = { onClick() }
                )
            }
            // Here the clip comes before background, so this box's own fill gets the rounded right
            // corners.
            FollowersBox(
                modifier = Modifier
                    .height(55.dp)
                    .fillMaxWidth()
                    .weight(1f)
                    .clip(
                        RoundedCornerShape(
                            topEnd = 25.dp,
                            bottomEnd = 25.dp
                        )
                    )
                    .background(primary900),
                count = followersCount
            )
        }
    }

}

@Composable
fun FollowingBox(
    modifier: Modifier,
    count: Int
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // count is the format argument for profile_following_count, so that string needs a
        // matching integer placeholder.
        Text(
            text = stringResource(R.string.profile_following_count, count),
            style = nunitoBoldTextStyle.copy(
                white,
                fontSize = 18.getNSp()
            )
        )
    }
}

@Composable
fun FollowersBox(
    modifier: Modifier,
    count: Int
) {
    Box(
        modifier = modifier
            .then(modifier),
        contentAlignment = Alignment.Center
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_followers),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = white
            )
            // count fills profile_followers_count the same way. The 4dp start padding separates
            // the text from the 24dp icon.
            TextSpan(
                text = stringResource(R.string.profile_followers_count, count),
                modifier = Modifier.padding(start = 4.dp),
                textStyle = nunitoBoldTextStyle.copy(
                    white,
                    fontSize = 18.getNSp()
                )
            )
        }
    }
}
