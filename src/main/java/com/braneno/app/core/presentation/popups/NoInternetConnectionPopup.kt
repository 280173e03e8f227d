/*
 * Shows a modal dialog telling the user there is no internet connection, with an icon, a title, a
 * message and a close button. The composable keeps its own visibility flag, so the dialog appears
 * on first composition and hides itself after a dismiss or a button press. Each of those also
 * calls onClose. While the same composition stays alive nothing turns the flag back on, so showing
 * the dialog again takes the caller removing and re-adding this composable.
 */
package com.braneno.app.core.presentation.popups

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.WifiOff
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
import com.braneno.app.ui.theme.nunitoRegularTextStyle
import com.braneno.app.ui.theme.systemRed
import com.braneno.app.ui.theme.videoChatButtonStartColor

/**
 * onClose defaults to a no-op, so the popup can be dropped in without a callback and still close
 * itself.
 */
@Composable
fun NoInternetConnectionPopup(
    onClose: () -> Unit = {},
) {
    // Starting as true makes the dialog visible at once. Plain remember keeps the flag across
    // recompositions but not across activity recreation, so after a rotation the dialog shows
    // again.
    var showDialog by remember { mutableStateOf(true) }

    // Once the flag is false this composable emits nothing, and the Dialog window is removed.
    if (showDialog) {
        // The flag is cleared before onClose runs, so the dialog disappears on the next
        // recomposition even if the caller's callback does nothing.
        Dialog(onDismissRequest = {
            showDialog = false
            onClose.invoke()
        }) {
            // Background is applied before padding, so the white rounded card fills the width and
            // the content sits 16dp inside it.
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

                    // This description is what accessibility services announce for the icon.
                    // Unlike the texts below, it does not come from string resources.
                    Icon(
                        imageVector = Icons.Default.WifiOff,
                        contentDescription = "No Internet Connection Popup",
                        modifier = Modifier.size(80.dp),
                        tint = systemRed
                    )

                    // The title is sized getNSp(18), two steps above the message's getNSp(16), so
                    // it stands out.
                    Text(
                        text = stringResource(R.string.no_internet_popup_title),
                        modifier = Modifier
                            .padding(16.dp),
                        style = nunitoRegularTextStyle.copy(
                            color = bgBlack,
                            fontSize = getNSp(18)
                        ),
                        textAlign = TextAlign.Center,
                    )

                    // The message uses the same style and padding as the title but at the smaller
                    // size of 16.
                    Text(
                        text = stringResource(R.string.no_internet_popup_text),
                        modifier = Modifier
                            .padding(16.dp),
                        style = nunitoRegularTextStyle.copy(
                            color = bgBlack,
                            fontSize = getNSp(16)
                        ),
                        textAlign = TextAlign.Center,
                    )

                    // The button closes the dialog the same way a dismiss does.
                    Button(
                        modifier = Modifier.padding(start = 24.dp, top = 8.dp, end = 24.dp).fillMaxWidth(),
                        colors =
                            ButtonDefaults.buttonColors(
                                containerColor = videoChatButtonStartColor,
                            ),
                        onClick = {
                            showDialog = false
                            onClose.invoke()
                        },
                        content = {
                            Text(
                                text = stringResource(R.string.no_internet_popup_close_button_text),
                                style = nunitoRegularTextStyle.copy(fontSize = getNSp(16)),
                            )
                        },
                    )

                }
            }
        }
    }
}
