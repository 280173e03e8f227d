/*
 * Shows a result message in a platform Dialog, as a white rounded card with the centred message
 * above a full-width OK button. The composable holds no visibility state. Every way of closing
 * calls onClose, and the dialog stays on screen until the caller stops composing it.
 */
package com.braneno.app.discovery.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

import com.braneno.app.R
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.ui.theme.bgBlack
import com.braneno.app.ui.theme.nunitoBoldTextStyle
import com.braneno.app.ui.theme.nunitoRegularTextStyle
import com.braneno.app.ui.theme.videoChatButtonStartColor

/**
 * Dialog that shows the result message of a block or report. The OK button, back press and taps
 * outside all go to onClose; the caller removes it from composition.
 */
@Composable
fun ReportBlockSuccessPopUp(
    message: String,
    onClose: () -> Unit,
) {
    // Dialog sends back presses and outside taps to onDismissRequest, so wiring that to onClose
    // makes them act exactly like the OK button.
    Dialog(onDismissRequest = onClose) {
        // background takes the shape directly, so the card is filled with rounded corners without
        // a separate clip. The padding that follows insets the content by 16dp.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(16.dp))
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The message adds 16dp of its own padding, 32dp from the card edge in all, and is
            // centred so multi-line text stays balanced.
            Text(
                text = message,
                modifier = Modifier.padding(16.dp),
                style = nunitoRegularTextStyle.copy(
                    color = bgBlack,
                    fontSize = getNSp(18)
                ),
                textAlign = TextAlign.Center,
            )
            // Padding comes before fillMaxWidth, so the button fills only the width left after the
            // 24dp side insets, not the whole card.
            Button(
                modifier = Modifier
                    .padding(start = 24.dp, top = 8.dp, end = 24.dp)
                    .fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(
                    containerColor = videoChatButtonStartColor,
                ),
                onClick = onClose,
            ) {
                // The label is fixed to white on the videoChatButtonStartColor container set
                // above.
                Text(
                    text = stringResource(R.string.ok),
                    style = nunitoBoldTextStyle.copy(
                        color = Color.White,
                        fontSize = getNSp(18)
                    )
                )
            }
        }
    }
}
