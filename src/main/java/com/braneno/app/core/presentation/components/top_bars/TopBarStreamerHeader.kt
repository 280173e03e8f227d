/*
 * Draws a Material 3 top app bar for a streamer profile as a rounded pill holding a back button, a
 * one-line title and a trailing group with a follow button and a flag icon. All state comes in as
 * parameters, and every tap is passed on to a caller lambda. When the streamer is blocked, the
 * follow button is left out and the trailing group shrinks so the title gets more room.
 */
package com.braneno.app.core.presentation.components.top_bars

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Flag
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.braneno.app.R
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.core.presentation.components.FollowButtonStreamerProfile
import com.braneno.app.ui.theme.nunitoBoldTextStyle
import com.braneno.app.ui.theme.primary800
import com.braneno.app.ui.theme.primary900
import com.braneno.app.ui.theme.white

/**
 * A null isFollowedByMe is shown as not following, a null onFollowClick becomes an empty lambda,
 * and a null onFlagClick makes the flag tap do nothing; isFollowRequestLoading is passed on
 * unchanged, null included.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TopBarStreamerHeader(
    titleText: String,
    onBackClick: () -> Unit,
    isFollowedByMe: Boolean?,
    isBlocked: Boolean = false,
    isStreamerProfileLoading: Boolean = false,
    isFollowRequestLoading: Boolean?,
    onFlagClick: (() -> Unit)? = null,
    onFollowClick: (() -> Unit)? = null
) {
    // The whole custom layout sits in the title slot, and the bar's container colour is
    // primary800, the same as the pill, so the two blend; the outer Box keeps 16dp clear at the
    // end and 4dp below.
    TopAppBar(
        title = {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(end = 16.dp, bottom = 4.dp)
            )
            {
                // Shadow, background and border all use the same 35dp rounded shape so they
                // outline one pill; padding comes after the background, so the colour also fills
                // the 16dp horizontal and 6dp vertical inset around the content.
                Box(
                    modifier = Modifier
                        .shadow(elevation = 8.dp, shape = RoundedCornerShape(35.dp))
                        .background(color = primary800, shape = RoundedCornerShape(35.dp))
                        .border(
                            width = 0.5.dp,
                            color = primary900,
                            shape = RoundedCornerShape(35.dp)
                        )
                        .padding(horizontal = 16.dp, vertical = 6.dp)
                        .fillMaxWidth(), contentAlignment = Alignment.CenterStart
                ) {
                    // Width left after the 24dp back icon is split by weight between the title (1)
                    // and the action group (1 or 0.2): not blocked gives each half, while blocked
                    // gives the title 1/1.2, about 83%, and the actions about 17%.
                    Row (
                        verticalAlignment = Alignment.CenterVertically
                    ){
                        Image(
                            painter = painterResource(id = R.drawable.ic_back),
                            contentDescription = "Back",
                            modifier = Modifier
                                .clickable(onClick = onBackClick)
                                .size(24.dp)
                        )
                        // A single line with an ellipsis keeps a long title inside its weighted
                        // share instead of pushing the actions out of view.
                        Text(
                            text = titleText,
                            modifier = Modifier
                                .padding(horizontal = 12.dp)
                                .weight(1f),
                            style = nunitoBoldTextStyle.copy(color = white, fontSize = getNSp(22)),
                            textAlign = TextAlign.Start,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                        // Inside this group the follow button has weight 2 and the flag weight 1,
                        // so when both show the button gets two thirds of the group's width.
                        Row(
                            modifier = Modifier.weight(if(isBlocked) 0.2f else 1f),
                            horizontalArrangement = Arrangement.End,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            if(!isBlocked) {
                                FollowButtonStreamerProfile(
                                    onClick = onFollowClick ?: {},
                                    isFollowing = isFollowedByMe ?: false,
                                    isLoading = isFollowRequestLoading,
                                    isStreamerProfileLoading = isStreamerProfileLoading,
                                    modifier = Modifier
                                        .height(35.dp)
                                        .weight(2f)
                                )
                            }
                            // The flag stays visible whether or not the streamer is blocked, so
                            // reporting is still possible when the follow button is hidden.
                            Icon(
                                imageVector = Icons.Outlined.Flag,
                                contentDescription = "Flag Icon",
                                modifier = Modifier
                                    .padding(horizontal = 4.dp)
                                    .size(24.dp).weight(1f)
                                    .clickable(onClick = {onFlagClick?.invoke()}),
                                tint = white
                            )
                        }
                    }
                }
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(containerColor = primary800)
    )
}
