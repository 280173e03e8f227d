/*
 * Copies picked content into the app cache so callers get a plain File, or null when any step
 * fails.
 */
package com.braneno.app.profile.presentation.utils

import android.content.Context
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import java.io.File
import java.io.FileOutputStream

/** Copies the content behind [uri] into the cache directory; returns null on failure. */
fun uriToFile(uri: Uri, context: Context): File? {
    try {
        val documentFile = DocumentFile.fromSingleUri(context, uri) ?: return null
        val inputStream = context.contentResolver.openInputStream(uri) ?: return null
        // Keeps only the last path segment of the provider's name and drops empty, "." or "..", so
        // "a/b/pic.jpg" becomes "pic.jpg" and no name points into another directory.
        val displayName = documentFile.name
            ?.let { File(it).name }
            ?.takeIf { it.isNotEmpty() && it != "." && it != ".." }
        // With no usable name, a timestamped ".png" name is used whatever the real content type
        // is.
        val tempFile =
            File(
                context.cacheDir,
                displayName ?: "tempImage_${System.currentTimeMillis()}.png"
            )
        // FileOutputStream truncates an existing cache file of the same name, so a repeat pick
        // replaces the earlier copy.
        val outputStream = FileOutputStream(tempFile)

        inputStream.use { input ->
            outputStream.use { output ->
                input.copyTo(output)
            }
        }

        return tempFile
    } catch (e: Exception) {
        // Every exception is printed and turned into null, so callers can't tell failure causes
        // apart.
        e.printStackTrace()
        return null
    }
}
