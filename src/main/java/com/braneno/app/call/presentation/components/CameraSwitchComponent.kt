/*
 * Draws a small round, translucent camera-switch button for the call screen and hands each tap to
 * the caller's onClick. The camera type only picks the icon, and the component keeps no state of
 * its own.
 */
package com.braneno.app.call.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cameraswitch
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.braneno.app.call.domain.models.CallCameraType
import com.braneno.app.core.presentation.anim.defaultClickable
import com.braneno.app.ui.theme.background

@Composable
fun CameraSwitchComponent(
    type: CallCameraType,
    onClick: () -> Unit
) {
    // The when is used as a value, so it must cover every CallCameraType case; adding a case will
    // not compile until it gets a branch here.
    val icon = when (type) {
        CallCameraType.Front -> Icons.Filled.Cameraswitch
        CallCameraType.Back -> Icons.Filled.Cameraswitch
    }
    // Modifier order sets the sizes: the clickable comes before the 12dp padding, so that margin
    // can be tapped too. The clip and background cover only the inner 8dp padding plus the 16dp
    // icon, a 32dp circle inside a 56dp touch area.
    Box(
        modifier = Modifier
            .defaultClickable(onClick = onClick)
            .padding(12.dp)
            .clip(CircleShape)
            .background(background.copy(0.4f))
            .padding(8.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Icon(
            imageVector = icon,
            contentDescription = "Switch camera",
            modifier = Modifier
                .size(16.dp),
            tint = Color.White
        )
    }
}

@Preview
@Composable
fun CameraSwitchComponentPreview() {
    // Preview uses the front camera and an empty click handler.
    CameraSwitchComponent(
        type = CallCameraType.Front,
        onClick = {}
    )
}
