/*
 * Shows a modal card with a message and a single Update button that starts an ACTION_VIEW intent
 * for the Google Play listing, built from BuildConfig.APPLICATION_ID. It takes no parameters and
 * has no way to hide itself, so it stays up for as long as the caller keeps composing it.
 */
package com.braneno.app.core.presentation.popups

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.braneno.app.BuildConfig
import com.braneno.app.R
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.ui.theme.bgBlack
import com.braneno.app.ui.theme.nunitoRegularTextStyle
import com.braneno.app.ui.theme.videoChatButtonStartColor

/**
 * Shown while the installed version is below the minimum version from remote config. It cannot be
 * dismissed; the button opens the app's store page.
 */
@Composable
fun ForceUpdatePopup() {
    // The context is read here during composition because the button's click lambda runs outside
    // composition and cannot read LocalContext itself.
    val context = LocalContext.current
    // An empty onDismissRequest together with both dismiss flags turned off means back presses and
    // taps outside the card do nothing.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
    ) {
        // The card fills the dialog's width, and its 16dp padding sits inside the white
        // background, so the contents keep 16dp from the card's edge.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(16.dp))
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center,
            ) {
                // The message is centred, padded 16dp on every side, and drawn in dark text on the
                // white card.
                Text(
                    text = stringResource(R.string.force_update_text),
                    modifier = Modifier.padding(16.dp),
                    style = nunitoRegularTextStyle.copy(
                        color = bgBlack,
                        fontSize = getNSp(18)
                    ),
                    textAlign = TextAlign.Center,
                )

                // The side padding comes before fillMaxWidth, so the button takes the card's width
                // minus 24dp on each side. If no installed app can handle the link, startActivity
                // throws ActivityNotFoundException, and nothing here catches it.
                Button(
                    modifier = Modifier.padding(start = 24.dp, top = 8.dp, end = 24.dp).fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = videoChatButtonStartColor,
                    ),
                    onClick = {
                        context.startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=${BuildConfig.APPLICATION_ID}")
                            )
                        )
                    },
                ) {
                    // A white label on the same start colour used by the video call button's
                    // gradient.
                    Text(
                        text = stringResource(R.string.update),
                        style = nunitoRegularTextStyle.copy(
                            color = Color.White,
                            fontSize = getNSp(18)
                        ),
                    )
                }
            }
        }
    }
}
