/*
 * Holds the permission screen's state: three permission toggles, plus loading, error and
 * registration-success flags that the view model sets, and values derived from these for the
 * screen to read.
 */
package com.braneno.app.auth.presentation.permissions

import android.Manifest
import android.os.Build
import com.braneno.app.R

data class PermissionScreenState(
    val isNotificationToggled: Boolean = true,
    val isMicrophoneToggled: Boolean = true,
    val isCameraToggled: Boolean = true,
    val isLoading: Boolean = false,
    val errorType: ErrorType? = null,
    val isRegisterSuccess: Boolean = false,
) {
    val isNotificationToggleVisible = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

    val permissionList: List<String>
        get() = buildList {
            // Computed on every read, so it always follows the current toggles; notifications are
            // added only on Android 13+, e.g. all toggles on gives three permissions there but
            // only RECORD_AUDIO and CAMERA on Android 12.
            if (isNotificationToggleVisible && isNotificationToggled) add(Manifest.permission.POST_NOTIFICATIONS)
            if (isMicrophoneToggled) add(Manifest.permission.RECORD_AUDIO)
            if (isCameraToggled) add(Manifest.permission.CAMERA)
        }

    enum class ErrorType {
        Register, SignIn;

        /**
         * A string resource id for the screen's error text.
         */
        val message: Int
            get() = when (this) {
                Register -> R.string.permission_screen_register_error
                SignIn -> R.string.permission_screen_sign_in_error
            }
    }
}
