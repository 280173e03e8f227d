/*
 * Lays out the profile header as one full-width row: a settings tab on the left, the profile
 * picture in the middle and an edit tab on the right, spread apart with SpaceBetween.
 * ProfileScreenMainRow wires the callbacks: a chosen picture goes to the view model's photo
 * update, and the edit tap is routed by connectivity. SettingsBox and EditProfileBox are
 * mirror-image tabs that differ only in which side is rounded, their icon and their callback.
 */
package com.braneno.app.profile.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.braneno.app.core.domain.models.User
import com.braneno.app.core.domain.utils.isOnline
import com.braneno.app.profile.presentation.view_models.ProfileScreenViewModel
import com.braneno.app.ui.theme.primary900
import com.braneno.app.ui.theme.systemGray
import com.braneno.app.ui.theme.white
import java.io.File

@Composable
fun ProfileScreenMainRow(
    onSettingsClick: () -> Unit,
    onEditProfileClick: () -> Unit,
    viewModel: ProfileScreenViewModel,
    user: User?,
    onOfflineClick: () -> Unit,
    isEditable: Boolean
) {

    // Read here because LocalContext can only be read during composition; the edit click lambda
    // runs later and uses this captured context to check connectivity at tap time, not at compose
    // time.
    val context = LocalContext.current

    // Row with Settings and Edit Buttons, along with Profile Picture
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Settings Icon with Background Box on the left
        SettingsBox(onSettingsClick)

        // Profile Picture with Camera Icon to update photo, center aligned
        ProfilePictureWithCameraIcon(
            onImageSelected = { imageFile: File ->
                imageFile?.let { file ->
                    viewModel.updateUserProfilePhoto(file)
                }
            },
            onOfflineClick = onOfflineClick,
            user = user,
            isLoading = !isEditable
        )

        // Edit Icon (Pencil) with Background Box on the right
        EditProfileBox(
            onEditProfileClick = {
                if (context.isOnline()) {
                    // Online: hand the tap to the caller's edit navigation.
                    onEditProfileClick()
                } else {
                    // Offline: the same handler the picture uses for offline taps, so both
                    // controls react to being offline in the same way.
                    onOfflineClick()
                }
            }
        )
    }
}

@Composable
fun SettingsBox(onSettingsClick: () -> Unit) {
    // Its height comes from its content: a 48dp circle plus 6dp padding top and bottom gives a
    // 60dp tall, 100dp wide tab. Only the right corners are rounded, so it sits flush against the
    // left edge.
    Box(
        modifier = Modifier
            .width(100.dp)
            .clip(RoundedCornerShape(topEnd = 45.dp, bottomEnd = 45.dp))
            .background(primary900)
            .padding(6.dp),
        contentAlignment = Alignment.CenterEnd
    ) {
        // Clipping to CircleShape before clickable keeps the touch area and ripple inside the
        // circle rather than its square bounds.
        Box(
            modifier = Modifier
                .size(48.dp) // Circle size
                .clip(CircleShape)
                .border(1.dp, white, CircleShape)
                .background(white)
                .clickable { onSettingsClick() },
            contentAlignment = Alignment.Center
        ) {
            // A 30dp icon in the 48dp circle leaves 9dp on each side.
            Icon(
                imageVector = Icons.Outlined.Settings,
                contentDescription = "Settings Icon",
                modifier = Modifier.size(30.dp),
                tint = systemGray
            )
        }
    }
}

@Composable
fun EditProfileBox(onEditProfileClick: () -> Unit) {
    // Mirror of SettingsBox: the left corners are rounded and the circle is aligned to the start,
    // so it sits toward the picture in the middle.
    Box(
        modifier = Modifier
            .width(100.dp)
            .clip(RoundedCornerShape(topStart = 45.dp, bottomStart = 45.dp))
            .background(primary900)
            .padding(6.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        // The click only calls the lambda it was given; the online check lives in the caller.
        Box(
            modifier = Modifier
                .size(48.dp) // Circle size
                .clip(CircleShape)
                .border(1.dp, white, CircleShape)
                .background(white)
                .clickable { onEditProfileClick() },
            contentAlignment = Alignment.Center
        ) {
            // Same sizing as the settings icon, so both tabs look alike.
            Icon(
                imageVector = Icons.Outlined.Edit,
                contentDescription = "Edit Icon",
                modifier = Modifier.size(30.dp),
                tint = systemGray
            )
        }
    }
}
