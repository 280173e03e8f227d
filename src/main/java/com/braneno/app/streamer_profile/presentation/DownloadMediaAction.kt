/*
 * Starts downloading a media file through downloadMedia. On API levels below 29, when
 * hasPermission is false, it launches the write-external-storage permission request instead.
 */
package com.braneno.app.streamer_profile.presentation

import android.content.Context
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import com.braneno.app.core.domain.utils.MediaType
import com.braneno.app.core.domain.utils.downloadMedia

// Below Android 10 the storage permission has to be granted before downloading.
internal suspend fun downloadMediaAction(
    context: Context,
    imageUrl: String,
    type: MediaType,
    permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    hasPermission: MutableState<Boolean>
) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
        !hasPermission.value
    ) {
        // This branch downloads nothing, so the function has to be called again after permission
        // is granted.
        permissionLauncher.launch(
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    } else {
        // On API 29 and up, hasPermission is not consulted.
        downloadMedia(
            context = context,
            fileUrl = imageUrl,
            type = type
        )
    }
}
