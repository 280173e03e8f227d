package com.braneno.app.streamer_profile.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.ehsanmsz.mszprogressindicator.progressindicator.BallPulseProgressIndicator
import com.braneno.app.R
import com.braneno.app.core.domain.utils.nSp
import com.braneno.app.core.presentation.anim.defaultClickable
import com.braneno.app.ui.theme.nunitoBoldTextStyle
import com.braneno.app.ui.theme.white

// Follower count box and camera icon of the streamer profile screen. The camera
// icon shows a loading indicator or a clickable image depending on the flag passed in.
@Composable
fun FollowersBox(
    modifier: Modifier,
    followerCount: Int
) {
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        Text(
            stringResource(R.string.profile_follower_count, followerCount),
            style = nunitoBoldTextStyle.copy(
                color = white,
                fontSize = 18.nSp,
            )
        )
    }
}

@Composable
fun CameraIcon(loading: Boolean, onClick: () -> Unit) {
    // While loading, no clickable element is shown, so taps cannot fire onClick until loading
    // turns false.
    if (loading) {
        Box(Modifier.size(40.dp), contentAlignment = Alignment.TopStart) {
            // The child's own align(Center) overrides the box's TopStart alignment, so the dots
            // sit centred in a 40dp box, smaller than the 60dp icon it replaces.
            BallPulseProgressIndicator(
                Modifier.align(Alignment.Center),
                indicatorColor = Color.White,
                animationDuration = 700,
                progressIndicatorSize = 10.dp
            )
        }
    } else {
        Image(
            painter = painterResource(R.drawable.cameranew),
            "Streamer Profile Cam Icon",
            modifier = Modifier
                .size(60.dp)
                .defaultClickable(onClick = { onClick() })
        )
    }
}
