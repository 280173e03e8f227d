/*
 * Starts a media download through the system DownloadManager and provides a Compose icon that
 * triggers it. Below Android Q, the icon checks the storage write permission first. If it is
 * missing, the icon launches the runtime request, and the callback downloads once permission is
 * granted. From Q onward, a tap downloads directly. In every path a null URL means nothing is
 * enqueued.
 */
package com.braneno.app.core.domain.utils

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.widget.Toast

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Downloading
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat

import com.braneno.app.ui.theme.white

/**
 * The file name is stamped with the current milliseconds, so taps at different moments get
 * different names. The file is saved to the public Downloads directory, can download over metered
 * and roaming networks, and shows a notification on completion. The toast confirms only that the
 * request was enqueued, not that the download finished.
 */
fun downloadMedia(context: Context, fileUrl: String, type: MediaType) {
    println(fileUrl)
    println("imhere")

    // Videos are saved with a video name and .mp4 extension. Every other media type is saved
    // as a .jpg.
    val fileName =
        if (type == MediaType.Video) "video_${System.currentTimeMillis()}.mp4"
        else "image_${System.currentTimeMillis()}.jpg"

    // The MIME type is chosen from type, matching the file name picked above.
    val mimeType = if (type == MediaType.Video) "video/mp4" else "image/jpeg"
    val request = DownloadManager.Request(Uri.parse(fileUrl))
        .setTitle("Downloading Media")
        .setDescription("Your media is being downloaded...")
        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
        .setAllowedOverMetered(true)
        .setAllowedOverRoaming(true)
        .setMimeType(mimeType)

    val downloadManager =
        context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    downloadManager.enqueue(request)
    Toast.makeText(context, "Download Started", Toast.LENGTH_SHORT).show()
}


@Composable
fun DownloadMediaIcon(fileUrl: String?, type: MediaType) {
    val context = LocalContext.current
    // The permission is checked only on first composition; afterwards it changes only through the
    // launcher callback, so a grant made elsewhere is not seen here.
    val hasPermission = remember {
        mutableStateOf(
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        )
    }

    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        hasPermission.value = isGranted
        // A denial below Q shows a toast instead of downloading. The else branch downloads
        // whenever the URL is non-null, which covers a grant below Q.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !isGranted) {
            Toast.makeText(context, "Permission denied", Toast.LENGTH_SHORT).show()
        } else if (fileUrl != null)
            downloadMedia(context, fileUrl, type)
    }

    Icon(
        imageVector = Icons.Default.Downloading,
        contentDescription = "Download Paid Media",
        tint = white,
        modifier = Modifier
            .padding(horizontal = 8.dp)
            .size(30.dp)
            .clickable {
                // Below Q, the download is gated on WRITE_EXTERNAL_STORAGE. From Q onward, the
                // code skips the permission check entirely.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    if (hasPermission.value) {
                        if (fileUrl != null)
                            downloadMedia(context, fileUrl, type)
                    } else {
                        permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    }
                } else {
                    if (fileUrl != null)
                        downloadMedia(context, fileUrl, type)
                }
            }
    )
}
