/*
 * Draws a 54 dp round gift button on a translucent background and calls onClick when it is tapped,
 * using the app's defaultClickable modifier.
 */
package com.braneno.app.call.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.braneno.app.core.presentation.anim.defaultClickable
import com.braneno.app.ui.theme.transparent40

@Composable
fun CallGiftButton(
	onClick : () -> Unit,
) {
	Box(modifier = Modifier.defaultClickable {
			onClick.invoke()
		}.size(54.dp)
		      .clip(CircleShape)
		      .background(transparent40),
		contentAlignment = Alignment.TopStart) {
		// align(Center) overrides the box's TopStart alignment, so the white 28 dp icon sits in
		// the middle of the 54 dp circle.
		Icon(imageVector = Icons.Default.CardGiftcard, contentDescription = "chat",
			modifier = Modifier
				.align(Alignment.Center)
				.size(28.dp), tint = Color.White)
	}
}
