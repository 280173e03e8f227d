/*
 * Shows a purchase-progress popup that cannot be dismissed, layered over a tinted, blurred
 * full-screen box. The single composable picks a color family from whether the state is Success.
 * It then draws a square card with three nested borders, an indicator for the state and a message
 * string chosen by the same state. Back press and outside taps never close it, so it stays until
 * the caller stops composing it.
 */
package com.braneno.app.core.presentation.popups

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Done
import androidx.compose.material.icons.filled.MailOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import androidx.compose.ui.window.SecureFlagPolicy
import androidx.compose.ui.zIndex

import com.ehsanmsz.mszprogressindicator.progressindicator.BallClipRotateMultipleProgressIndicator
import com.braneno.app.R
import com.braneno.app.core.domain.models.states.PurchaseState
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.ui.theme.accent
import com.braneno.app.ui.theme.accent400
import com.braneno.app.ui.theme.accent600
import com.braneno.app.ui.theme.accent800
import com.braneno.app.ui.theme.background700
import com.braneno.app.ui.theme.background800
import com.braneno.app.ui.theme.background900
import com.braneno.app.ui.theme.nunitoBoldTextStyle
import com.braneno.app.ui.theme.primary
import com.braneno.app.ui.theme.primary400
import com.braneno.app.ui.theme.primary600
import com.braneno.app.ui.theme.primary800
import com.braneno.app.ui.theme.transparent90

@Composable
fun PurchasePopup(
	state: PurchaseState
) {
	// Only Success switches to the accent shades; Purchasing and Failure both draw the border
	// rings in primary shades.
	val isSuccess = state is PurchaseState.Success
	val primaryColor = if (isSuccess) accent400 else primary400
	val primaryVariantColor = if (isSuccess) accent600 else primary600
	val primaryDarkColor = if (isSuccess) accent800 else primary800

	// zIndex 10 places this backdrop above sibling content with a lower z-index, and transparent90
	// tints everything behind the popup.
	Box(
		modifier = Modifier
			.fillMaxSize()
			.zIndex(10f)
			.background(transparent90)
			.blur(32.dp),
	) {
		// focusable with both dismiss flags false makes the popup take back presses and outside
		// taps without closing. usePlatformDefaultWidth false lets the card size itself from the
		// fractional width below instead of a platform dialog width.
		Popup(
			alignment = Alignment.Center,
			offset = IntOffset(0, 0),
			properties = PopupProperties(
				focusable = true,
				dismissOnBackPress = false,
				dismissOnClickOutside = false,
				securePolicy = SecureFlagPolicy.SecureOff,
				clippingEnabled = false,
				excludeFromSystemGesture = true,
				usePlatformDefaultWidth = false
			),
		) {
			// Radii shrink by 2.dp per ring (12, 10, then 8 inline) to match the 2.dp padding
			// between borders, so the three rounded outlines stay concentric.
			val shape1 = RoundedCornerShape(12.dp)
			val shape2 = RoundedCornerShape(10.dp)

			// The card is 60% of the popup's available width, and aspectRatio(1f) makes its height
			// equal. Each 2.dp border is followed by 2.dp padding, so the next border begins right
			// inside the previous one. The gradient fill and 12.dp content padding sit within the
			// innermost ring.
			Column(
				modifier = Modifier
					.fillMaxWidth(0.6f)
					.aspectRatio(1f)
					.clip(shape = shape1)
					.border(
						width = 2.dp,
						color = primaryColor,
						shape = shape1
					)
					.padding(2.dp)
					.border(
						width = 2.dp,
						color = primaryVariantColor,
						shape = shape2
					)
					.padding(2.dp)
					.border(
						width = 2.dp,
						color = primaryDarkColor,
						shape = RoundedCornerShape(8.dp)
					)
					.background(
						brush = Brush.radialGradient(
							colors = listOf(
								background900,
								background800,
								background700
							)
						)
					)
					.padding(12.dp),
				verticalArrangement = Arrangement.SpaceEvenly,
				horizontalAlignment = Alignment.CenterHorizontally
			) {
				// Each state gets its own visual: a spinner while purchasing, or a circled icon
				// for success or failure.
				when (state) {
					is PurchaseState.Purchasing -> {
						BallClipRotateMultipleProgressIndicator(
							ballColor = primary,
							ballSize = 12.dp,
							containerSize = 32.dp
						)
					}
					is PurchaseState.Success -> {
						// The ring's inner size is the 64.dp icon plus 4.dp padding on each side,
						// 72.dp in all.
						Box(
							modifier = Modifier
								.border(2.dp, accent, CircleShape)
								.padding(4.dp)
						) {
							Icon(
								imageVector = Icons.Default.Done,
								contentDescription = "",
								modifier = Modifier.size(64.dp),
								tint = accent
							)
						}
					}
					is PurchaseState.Failure -> {
						// The ring's inner size is the 48.dp icon plus 8.dp padding per side,
						// 64.dp, so it is slightly smaller than the success ring.
						Box(
							modifier = Modifier
								.border(2.dp, primary, CircleShape)
								.padding(8.dp),
						) {
							Icon(
								imageVector = Icons.Default.MailOutline,
								contentDescription = "",
								modifier = Modifier.size(48.dp),
								tint = primary
							)
						}
					}
				}

				// As an expression with no else branch, this when must cover every PurchaseState
				// subtype, so a new subtype will not compile until it gets a message here.
				@StringRes
				val messageId = when (state) {
					is PurchaseState.Purchasing -> R.string.purchase_popup_loading_message
					is PurchaseState.Failure -> R.string.purchase_popup_failure_message
					is PurchaseState.Success -> R.string.purchase_popup_success_message
				}

				// The message is centered below the indicator in white, whichever state is shown.
				Text(
					modifier = Modifier,
					textAlign = TextAlign.Center,
					text = stringResource(messageId),
					style = nunitoBoldTextStyle.copy(color = Color.White, fontSize = getNSp(24))
				)
			}
		}
	}
}
