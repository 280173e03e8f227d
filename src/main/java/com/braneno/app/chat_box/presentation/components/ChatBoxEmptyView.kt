/*
 * Renders the chat box's empty state as a vertically centred column. It stacks an icon, a bold
 * white message and a gradient button-like box whose tap calls onClick. The icon and button widths
 * are fractions of the column width, so the modifier passed by the caller sets their size.
 */
package com.braneno.app.chat_box.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.braneno.app.R
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.core.presentation.anim.defaultClickable
import com.braneno.app.core.presentation.components.AutoResizedText
import com.braneno.app.ui.theme.primary
import com.braneno.app.ui.theme.primaryGradient
import com.braneno.app.ui.theme.nunitoBoldTextStyle

@Composable
fun ChatBoxEmptyView(modifier: Modifier, onClick: () -> Unit) {
	Column(
		modifier = modifier,
		horizontalAlignment = Alignment.CenterHorizontally,
		verticalArrangement = Arrangement.Center
	) {
		// The icon takes 15% of the column's width, and the aspect ratio keeps it square, so a 400
		// dp wide column gives a 60 dp by 60 dp icon.
		Image(
			painter = painterResource(R.drawable.ic_messages_empty),
			contentDescription = "no message",
			modifier = Modifier
				.fillMaxWidth(0.15f)
				.aspectRatio(1f)
		)
		
		Spacer(Modifier.height(24.dp))
		
		Text(
			text = stringResource(R.string.chat_box_screen_empty_message),
			style = nunitoBoldTextStyle.copy(
				color = Color.White,
				fontSize = getNSp(24)
			)
		)
		
		Spacer(Modifier.height(64.dp))
		
		// The clickable modifier comes first, so the whole 60%-wide, 48 dp tall box, padding
		// included, takes taps. The gradient runs from the top-left toward Offset.Infinite, which
		// Compose stretches to the far corner of the drawn area. The box is clipped to the
		// Material button shape.
		Column(
			modifier = Modifier
				.defaultClickable { onClick() }
				.fillMaxWidth(0.6f)
				.height(48.dp)
				.background(
					brush = Brush.linearGradient(
						listOf(primary, primaryGradient),
						start = Offset.Zero,
						end = Offset.Infinite
					),
					shape = ButtonDefaults.shape
				)
				.padding(horizontal = 24.dp),
			horizontalAlignment = Alignment.Start,
			verticalArrangement = Arrangement.Center
		) {
			// The Start alignment places the label at the padded left edge of the box, while
			// TextAlign.Center centres its lines within the label's own bounds.
			AutoResizedText(
				text = stringResource(R.string.chat_box_screen_empty_button_label),
				style = nunitoBoldTextStyle.copy(
					color = Color.White,
					fontSize = getNSp(32)
				),
				textAlign = TextAlign.Center
			)
		}
	}
}
