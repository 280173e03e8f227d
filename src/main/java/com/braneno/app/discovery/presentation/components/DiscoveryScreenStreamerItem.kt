/*
 * Draws one portrait tile for a streamer in the discovery list, and tapping anywhere on it passes
 * the streamer's username to the caller. The profile photo fills the tile. A top-to-bottom dark
 * gradient lies over the photo. On that overlay, the name and an online/busy status sit at the top
 * and a camera icon sits at the bottom centre.
 */
package com.braneno.app.discovery.presentation.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.braneno.app.R
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.core.presentation.anim.defaultClickable
import com.braneno.app.core.presentation.components.StreamerProfilePhotoComponent
import com.braneno.app.discovery.domain.models.DiscoveryStreamer
import com.braneno.app.ui.theme.nunitoBoldTextStyle
import com.braneno.app.ui.theme.nunitoRegularTextStyle
import com.braneno.app.ui.theme.transparent60
import com.braneno.app.ui.theme.white

@Composable
fun DiscoveryScreenStreamerItem(
    modifier: Modifier = Modifier,
    streamer: DiscoveryStreamer,
    onStreamerClick: (String) -> Unit
) {
    // Both values are read once. The single `online` flag chooses both the status icon and its
    // label, so the two always agree.
    val name = streamer.name
    val online = streamer.isOnline
    // The clickable comes before aspectRatio, padding and clip, so the 4dp padding ring is also
    // tappable. The 0.5625 ratio is width over height, so a 180dp-wide cell becomes 320dp tall.
    Box(
        modifier = modifier
            .defaultClickable(onClick = { onStreamerClick(streamer.username) })
            .aspectRatio(0.5625f)
            .padding(4.dp)
            .clip(RoundedCornerShape(12.dp))
    ) {
        // The photo is drawn first, so the Column declared after it paints on top.
        StreamerProfilePhotoComponent(Modifier.fillMaxSize(), streamer.id, streamer.name, streamer.image)
        // The gradient's endY is in pixels, not dp. The overlay fades from transparent60 at the
        // top to fully clear at 250px and stays clear below that. SpaceBetween pins the text block
        // to the top and the camera icon to the bottom.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    brush = Brush.verticalGradient(
                        colors = listOf(
                            transparent60, Color.Transparent
                        ),
                        endY = 250f
                    )
                ),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(12.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = name,
                    style = nunitoBoldTextStyle.copy(
                        color = white,
                        fontSize = getNSp(18)
                    )
                )
                // Centres the 16dp icon against the label's line height.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // A true `online` shows camicon; false shows ic_cam_busy.
                    Image(
                        painter = painterResource(if (online) R.drawable.camicon else R.drawable.ic_cam_busy),
                        contentDescription = "Status",
                        modifier = Modifier
                            .size(16.dp)
                    )
                    // The start padding of 8dp separates the label from the icon, and the label
                    // text comes from string resources.
                    Text(
                        modifier = Modifier
                            .padding(start = 8.dp),
                        text = stringResource(if (online) R.string.status_online else R.string.status_busy),
                        style = nunitoRegularTextStyle.copy(
                            color = white,
                            fontSize = getNSp(16)
                        )
                    )
                }
            }

            // The parent's CenterHorizontally centres this icon across the tile.
            Image(
                painter = painterResource(R.drawable.cameranew),
                contentDescription = "Camera",
                modifier = Modifier
                    .padding(12.dp)
                    .size(56.dp)
            )
        }
    }
}
