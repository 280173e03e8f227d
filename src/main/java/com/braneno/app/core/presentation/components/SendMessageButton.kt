/*
 * Renders a wide gradient send button whose label becomes a pulsing-dots indicator while a send is
 * in progress. The caller owns both the loading flag and the click handler. The button disables
 * itself while loading, so taps during a send do not reach onClick.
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
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.ehsanmsz.mszprogressindicator.progressindicator.BallPulseProgressIndicator
import com.braneno.app.R
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.ui.theme.nunitoBoldTextStyle
import com.braneno.app.ui.theme.sendMessageButtonEndColor
import com.braneno.app.ui.theme.sendMessageButtonStartColor

@Composable
fun SendMessageButton(
	modifier: Modifier = Modifier,
	onClick: () -> Unit,
	isLoading: Boolean
) {
	
	// The gradient comes from the background modifier rather than the button colors. Both
	// container colors are transparent, so the same gradient shows whether the button is enabled
	// or disabled.
	Button(
		onClick = onClick,
		modifier = modifier
			.fillMaxWidth(0.8f)
			.height(64.dp)
			.background(
				brush = Brush.linearGradient(
					colors = listOf(sendMessageButtonStartColor, sendMessageButtonEndColor)
				),
				shape = ButtonDefaults.shape
			)
			.padding(horizontal = 12.dp),
		enabled = !isLoading,
		shape = RoundedCornerShape(32.dp),
		colors = ButtonDefaults.buttonColors(
			containerColor = Color.Transparent,
			disabledContainerColor = Color.Transparent
		),
	) {
		
		// The loading branch shows only the animated dots, with no text, so the button keeps its
		// 64dp height.
		if (isLoading) {
			BallPulseProgressIndicator(
				ballDiameter = 10.dp,
				color = Color.White,
				animationDuration = 700
			)
		} else {
			// The label comes from a string resource, with a base size of 32 passed through
			// getNSp.
			AutoResizedText(
				text = stringResource(R.string.send_message_button_text),
				style = nunitoBoldTextStyle.copy(
					color = Color.White,
					fontSize = 32.getNSp()
				),
				textAlign = TextAlign.Center
			)
			
		}
	}
}
