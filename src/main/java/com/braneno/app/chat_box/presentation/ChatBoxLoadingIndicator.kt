/*
 * Draws a 32 dp ball-spin fade loader in the theme's primary colour, passing the library a 6 dp
 * indicator radius and a 2 dp stroke width.
 */
package com.braneno.app.chat_box.presentation

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ehsanmsz.mszprogressindicator.progressindicator.BallSpinFadeLoaderProgressIndicator
import com.braneno.app.ui.theme.primary

@Composable
internal fun ChatBoxLoadingIndicator() {
	BallSpinFadeLoaderProgressIndicator(
		modifier = Modifier
			.size(32.dp),
		indicatorColor = primary,
		indicatorRadius = 6.dp,
		indicatorStrokeWidth = 2.dp,
	)
}
