/*
 * Renders the placeholder for an empty following or followers list: a follow icon above a
 * caller-chosen message, centered horizontally and stacked at the bottom of the upper half of the
 * available height.
 */
package com.braneno.app.follow.presentation.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.braneno.app.R
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.ui.theme.nunitoBoldTextStyle

@Composable
fun EmptyFollowingFollowersComponent(messageId: Int) {
    // Filling half the height and arranging from the bottom puts the icon and text just above the
    // vertical midpoint instead of at the top.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(.5f),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_follow),
            contentDescription = "no message",
            modifier = Modifier
                .fillMaxWidth(.2f)
        )

        Spacer(modifier = Modifier.height(24.dp))
        // messageId must be a valid string resource id; stringResource resolves it for the current
        // locale.
        Text(
            text = stringResource(id = messageId),
            style = nunitoBoldTextStyle.copy(
                color = Color.White,
                fontSize = getNSp(24)
            )
        )
    }
}
