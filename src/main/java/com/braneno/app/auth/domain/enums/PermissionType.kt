/*
 * Lists the permissions the app shows to the user. Each one bundles a drawable resource ID, a
 * string resource ID, a Compose colour and an accessibility description.
 */
package com.braneno.app.auth.domain.enums

import androidx.compose.ui.graphics.Color
import com.braneno.app.R
import com.braneno.app.ui.theme.orange100
import com.braneno.app.ui.theme.primary
import com.braneno.app.ui.theme.systemBlue

enum class PermissionType(
    val icon: Int,
    val text: Int,
    val color: Color,
    val contentDescription: String
) {
    Notification(
        icon = R.drawable.ic_notifications_active,
        text = R.string.notification_permission_text,
        contentDescription = "Notification Permission",
        color = orange100
    ),
    Mic(
        icon = R.drawable.ic_mic,
        text = R.string.microphone_permission_text,
        contentDescription = "Microphone Permission",
        color = systemBlue
    ),
    Cam(
        icon = R.drawable.ic_videocam,
        text = R.string.camera_permission_text,
        contentDescription = "Camera Permission",
        color = primary
    );
}
