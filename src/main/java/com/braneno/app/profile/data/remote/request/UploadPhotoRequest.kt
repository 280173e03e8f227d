/*
 * Wraps the local File to send as the new profile photo.
 */
package com.braneno.app.profile.data.remote.request

import java.io.File

data class UploadPhotoRequest(val photo: File)
