/*
 * Draws a round translucent button with a white chat-bubble icon and passes each tap to the
 * caller's onClick; it keeps no state of its own.
 */
package com.braneno.app.call.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChatBubble
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.braneno.app.core.presentation.anim.defaultClickable
import com.braneno.app.ui.theme.transparent40

/**
 * Round 54dp button beside the call input, drawn like CallGiftButton.
 */
@Composable
fun CallCommentButton(
	onClick: () -> Unit,
) {
	// The click modifier comes first, so it wraps the whole 54dp box, while the clip and
	// background after it only shape what is drawn inside.
	Box(modifier = Modifier.defaultClickable {
			onClick.invoke()
		}.size(54.dp)
		      .clip(CircleShape)
		      .background(transparent40),
		contentAlignment = Alignment.TopStart) {
		// align(Center) overrides the Box's TopStart alignment, so the 28dp icon sits centred with
		// (54 - 28) / 2 = 13dp on every side.
		Icon(imageVector = Icons.Default.ChatBubble, contentDescription = "comment",
			modifier = Modifier
				.align(Alignment.Center)
				.size(28.dp), tint = Color.White)
	}
}
