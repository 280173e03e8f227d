/*
 * Shows a modal bonus offer: a dimmed, blurred full-screen backdrop with a centered card holding a
 * title, a coin image, a message and a gradient call-to-action button. The popup cannot dismiss
 * itself, so the caller must stop composing BonusPopup when it gets onClose. A tap anywhere on the
 * card calls onClose and then onClick. The close icon calls only onClose.
 */
package com.braneno.app.core.presentation.popups.bonus_popup

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import androidx.compose.ui.window.SecureFlagPolicy
import androidx.compose.ui.zIndex
import com.braneno.app.R
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.core.presentation.anim.defaultClickable
import com.braneno.app.core.presentation.anim.Pulse
import com.braneno.app.core.presentation.components.AutoResizedText
import com.braneno.app.ui.theme.background
import com.braneno.app.ui.theme.nunitoBlackTextStyle
import com.braneno.app.ui.theme.nunitoBoldTextStyle
import com.braneno.app.ui.theme.nunitoSemiBoldTextStyle
import com.braneno.app.ui.theme.primary
import com.braneno.app.ui.theme.primaryGradient
import com.braneno.app.ui.theme.transparent90

/**
 * onClose is expected to remove this composable from composition, since the popup below has no
 * dismiss path of its own.
 */
@Composable
fun BonusPopup(
    onClick: () -> Unit,
    onClose: () -> Unit
) {
    // The zIndex of 10 keeps the backdrop above lower-indexed siblings. The blur acts on this
    // Box's own drawing; the Popup content is drawn in its own window, so the card is not blurred.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .zIndex(10f)
            .background(transparent90)
            .blur(32.dp)
    ) {
        // Back press and outside taps do not dismiss, so only the two callbacks can end it. With
        // usePlatformDefaultWidth off, fillMaxWidth(.96f) on the card is measured against the
        // popup window rather than the platform's dialog width.
        Popup(
            alignment = Alignment.Center,
            properties = PopupProperties(
                focusable = true,
                dismissOnBackPress = false,
                dismissOnClickOutside = false,
                securePolicy = SecureFlagPolicy.SecureOff,
                excludeFromSystemGesture = true,
                clippingEnabled = false,
                usePlatformDefaultWidth = false
            )
        ) {
            // The click modifier comes before clip and padding, so the whole card is tappable,
            // including its 12dp bottom padding. Because the background is applied before that
            // padding, the padding area is filled too.
            Box(
                modifier = Modifier
                    .defaultClickable {
                        // onClose runs before onClick, so the popup is already asked to close when
                        // the bonus action starts.
                        onClose()
                        onClick()
                    }
                    .fillMaxWidth(.96f)
                    .clip(RoundedCornerShape(16.dp))
                    .background(background)
                    .padding(bottom = 12.dp)
                    .align(Alignment.Center)
            ) {
                // This button calls only onClose, so closing here does not trigger onClick the way
                // a tap elsewhere on the card does.
                IconButton(
                    onClick = onClose,
                    modifier = Modifier.align(Alignment.TopEnd),
                    content = closeIconLambda
                )
                // The 32dp top padding leaves room for the close button in the top-end corner.
                // Children are spaced 16dp apart and centered horizontally.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 32.dp)
                        .padding(horizontal = 12.dp)
                        .height(IntrinsicSize.Max),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = stringResource(R.string.bonus_popup_title),
                        textAlign = TextAlign.Center,
                        style = nunitoBlackTextStyle.copy(
                            color = Color.White,
                            fontSize = getNSp(28),
                        )
                    )
                    // The image is a square at 40% of the column width; for example, a 300dp-wide
                    // column gives a 120dp by 120dp coin.
                    Image(
                        painter = painterResource(R.drawable.ic_bonus_coin),
                        contentDescription = "bonus",
                        modifier = Modifier
                            .fillMaxWidth(.4f)
                            .aspectRatio(1f)
                    )
                    Text(
                        text = stringResource(R.string.bonus_popup_message),
                        textAlign = TextAlign.Center,
                        style = nunitoSemiBoldTextStyle.copy(
                            color = Color.White,
                            fontSize = getNSp(18),
                        )
                    )
                    // GetNowButton sets no click handler of its own.
                    Pulse {
                        GetNowButton()
                    }
                }
            }
        }
    }
}

@Composable
fun GetNowButton() {
    // RoundedCornerShape(50) rounds each corner by 50% of the shorter side, giving 32dp radii on
    // the 64dp height, which makes a pill. The gradient goes primaryGradient, primary,
    // primaryGradient, so it is symmetric with primary at the center.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(50))
            .background(
                brush = Brush.horizontalGradient(
                    listOf(
                        primaryGradient,
                        primary,
                        primaryGradient
                    )
                )
            )
            .height(64.dp)
            .fillMaxWidth(.9f)
    ) {
        AutoResizedText(
            text = stringResource(R.string.bonus_popup_button_label),
            style = nunitoBoldTextStyle.copy(
                color = Color.White,
                fontSize = getNSp(26),
            ),
            modifier = Modifier.align(Alignment.Center)
        )
    }
}
