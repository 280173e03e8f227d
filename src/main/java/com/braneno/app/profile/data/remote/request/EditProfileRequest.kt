/*
 * Holds the new about text as a kotlinx-serializable profile edit request.
 */
package com.braneno.app.profile.data.remote.request

import kotlinx.serialization.Serializable

@Serializable
data class EditProfileRequest(
    val about: String
)
