/*
 * Draws a white Material 3 top app bar with a back arrow and a bold title, plus a thin gray line
 * along its bottom edge. WhiteTopBar stacks the bar and the line in one Box, hands the title
 * string to the private AppBarTitle, and calls onBackClick when the arrow is tapped.
 */
package com.braneno.app.core.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.ui.theme.bgBlack
import com.braneno.app.ui.theme.nunitoBoldTextStyle
import com.braneno.app.ui.theme.systemGray3
import com.braneno.app.ui.theme.white

/**
 * TopAppBar is marked experimental in Material 3, so this opt-in is needed to call it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WhiteTopBar(onBackClick: () -> Unit, title: String) {
    // The Box sizes to the TopAppBar, so the divider aligned to BottomCenter is drawn over the
    // bar's bottom edge instead of below it.
    Box(contentAlignment = Alignment.TopStart) {
        // The click handler sits on the icon after its padding, so only the icon's own bounds
        // respond to taps, not the 12dp start gap.
        TopAppBar(
            title = { AppBarTitle(title = title) },
            navigationIcon = {
                Icon(
                    Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "Back",
                    modifier = Modifier
                        .padding(start = 12.dp)
                        .clickable { onBackClick() },
                    tint = bgBlack,
                )
            },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = white,
            )
        )

        // Divider line
        HorizontalDivider(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter),
            thickness = 1.dp,
            color = systemGray3
        )
    }
}

@Composable
private fun AppBarTitle(title: String) {
    // The title box fills the width of the title slot, and its rounded white background matches
    // the bar's container color.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(white, shape = RoundedCornerShape(30.dp)),
        contentAlignment = Alignment.Center
    ) {
        // With 28dp of end padding, the centered text sits 14dp left of the box's center.
        Text(
            text = title,
            modifier = Modifier.padding(end = 28.dp),
            style = nunitoBoldTextStyle.copy(color = bgBlack, fontSize = getNSp(22))
        )
    }
}
