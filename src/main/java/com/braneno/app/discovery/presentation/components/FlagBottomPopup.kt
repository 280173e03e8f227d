/*
 * Builds the flag sheet as a ModalBottomSheet holding a column of three white pill rows made with
 * PopupRow: block or unblock, report, and cancel. The sheet surface is transparent, so only the
 * pills show against the dimmed scrim. The component keeps no state; each tap goes straight to a
 * caller callback, and nothing here hides the sheet after a tap, so closing it is up to the
 * caller.
 */
package com.braneno.app.discovery.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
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
import com.braneno.app.ui.theme.bgBlack
import com.braneno.app.ui.theme.systemRed
import com.braneno.app.ui.theme.white

/**
 * Bottom sheet for flagging a streamer: block (unblock when isBlocked is true), report and cancel.
 * Scrim taps and swipe-down go to onDismiss; cancel goes to onCancelClick, which defaults to
 * onDismiss.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FlagBottomPopup(
    isBlocked: Boolean? = false,
    onDismiss: () -> Unit,
    onBlockClick: () -> Unit,
    onReportClick: () -> Unit,
    onCancelClick: () -> Unit = onDismiss,
) {
    // One shape with 50dp corners is shared by all three rows. Since each PopupRow is 56dp tall,
    // that radius rounds both ends fully into a pill.
    val buttonShape = RoundedCornerShape(50.dp)
    // Only the two top corners get the 16dp rounding. The transparent container and the 60% black
    // scrim leave just the pills visible.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        shape = RoundedCornerShape(16.dp, 16.dp),
        containerColor = Color.Transparent,
        scrimColor = Color.Black.copy(0.6f)
    ) {
        Column(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 0.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // isBlocked is nullable, and only an explicit true shows Unblock, so both null and
            // false show Block. Both labels call the same onBlockClick, so the caller chooses
            // which action to run.
            PopupRow(
                title = stringResource(if (isBlocked == true) R.string.unblock else R.string.block),
                textColor = systemRed,
                onClick = onBlockClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(buttonShape)
                    .background(white)
            )
            Spacer(modifier = Modifier.height(8.dp))
            // Each row clips before painting its background, so the white fill stays inside the
            // pill shape.
            PopupRow(
                title = stringResource(R.string.report),
                textColor = systemRed,
                onClick = onReportClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(buttonShape)
                    .background(white)
            )
            Spacer(modifier = Modifier.height(8.dp))
            // Cancel uses bgBlack instead of systemRed, which sets it apart from the two red
            // actions. With the default onCancelClick it ends in onDismiss, the same as a scrim
            // tap.
            PopupRow(
                title = stringResource(R.string.cancel),
                textColor = bgBlack,
                onClick = onCancelClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(buttonShape)
                    .background(white)
            )
        }
    }
}
