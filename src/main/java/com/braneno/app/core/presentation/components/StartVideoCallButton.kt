/*
 * Wraps a Material3 Button whose own container is transparent, so the gradient drawn by the
 * modifier shows through behind a resizing label. Loading and disabled differ in look: only
 * enabled drives the 50% dimming, so a loading button stays fully opaque even though it ignores
 * taps.
 */
package com.braneno.app.core.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.braneno.app.R
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.ui.theme.nunitoBoldTextStyle
import com.braneno.app.ui.theme.videoChatButtonEndColor
import com.braneno.app.ui.theme.videoChatButtonStartColor

/**
 * Gradient pill that starts a video call. Taps reach onClick only while enabled and not loading;
 * while loading the label reads video_call_button_loading_text. A null gradientColors uses the
 * video-chat green gradient.
 */
@Composable
fun StartVideoCallButton(
	onClick: () -> Unit,
	isLoading: Boolean = false,
	enabled: Boolean = true,
	gradientColors: List<Color>? = null,
	modifier: Modifier = Modifier,
) {
	// The gradient is painted in ButtonDefaults.shape while the Button is shaped by
	// RoundedCornerShape(32.dp); at a height of 64dp, 32dp is half the height, so both give a full
	// pill. The transparent container colours, enabled or disabled, keep the gradient visible in
	// both states.
	Button(
		onClick = onClick,
		modifier = modifier
			.fillMaxWidth(0.8f)
			.height(64.dp)
			.alpha(if (enabled) 1f else 0.5f)
			.background(
				brush = Brush.linearGradient(
					colors = gradientColors ?: listOf(videoChatButtonStartColor, videoChatButtonEndColor)
				),
				shape = ButtonDefaults.shape
			)
			.padding(horizontal = 12.dp),
		enabled = enabled && !isLoading,
		shape = RoundedCornerShape(32.dp),
		colors = ButtonDefaults.buttonColors(
			containerColor = Color.Transparent,
			disabledContainerColor = Color.Transparent
		),
	) {
		// Only the string resource id changes with isLoading; the style and centring stay the
		// same.
		AutoResizedText(
			text = stringResource(
				if (isLoading) R.string.video_call_button_loading_text else R.string.video_call_button_text
			),
			style = nunitoBoldTextStyle.copy(
				color = Color.White,
				fontSize = getNSp(32)
			),
			textAlign = TextAlign.Center
		)
	}
}
