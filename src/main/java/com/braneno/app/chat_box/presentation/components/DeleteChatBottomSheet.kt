/*
 * Shows a modal bottom sheet with two full-width pill buttons: a red delete button that calls
 * onDeleteRequest and a white cancel button that calls onDismissRequest. The sheet keeps no
 * visibility state of its own, so it stays on screen only while the caller keeps composing it. The
 * cancel button and the sheet's own dismissal (scrim tap, swipe down) both go through the same
 * onDismissRequest callback.
 */
package com.braneno.app.chat_box.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.braneno.app.R
import com.braneno.app.discovery.presentation.components.PopupRow
import com.braneno.app.ui.theme.bgBlack
import com.braneno.app.ui.theme.systemRed
import com.braneno.app.ui.theme.white

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DeleteChatBottomSheet(
    onDismissRequest: () -> Unit,
    onDeleteRequest: () -> Unit
) {
    // The container is transparent, so only the buttons drawn inside show over the 60% black
    // scrim.
    val containerColor = Color.Transparent
    val scrimColor = Color.Black.copy(0.6f)
    val cornerSize = 16.dp
    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        shape = RoundedCornerShape(cornerSize, cornerSize),
        containerColor = containerColor,
        scrimColor = scrimColor
    ) {
        // A 50dp corner radius turns each button into a pill with fully rounded ends, as long as
        // the row is at most 100dp tall. In each modifier chain, clip must come before background,
        // or the colour would fill the unclipped rectangle.
        val buttonShape = RoundedCornerShape(50.dp)
        Column(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 0.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Both labels come from the delete-account popup strings and are upper-cased using the
            // device's default locale.
            val buttonTitle = stringResource(R.string.delete_account_popup_delete_button_text)
                .uppercase()
            PopupRow(
                title = buttonTitle,
                textColor = white,
                onClick = onDeleteRequest,
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(buttonShape)
                    .background(systemRed)
            )
            Spacer(modifier = Modifier.height(8.dp))
            val cancelButtonTitle =
                stringResource(R.string.delete_account_popup_cancel_button_text).uppercase()
            val cancelButtonBackgroundColor = white
            val cancelColor = bgBlack
            // Cancel reuses onDismissRequest instead of a separate callback, so the caller closes
            // the sheet in one place.
            PopupRow(
                title = cancelButtonTitle,
                textColor = cancelColor,
                onClick = onDismissRequest,
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(buttonShape)
                    .background(cancelButtonBackgroundColor)
            )
        }
    }
}
