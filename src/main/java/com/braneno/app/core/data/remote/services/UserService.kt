/*
 * Declares the current user's account calls and their relative paths: fetching the profile, the
 * login reward, uploading and deleting photos, and editing the about-me text. Both uploads and the
 * delete return GetMeResponse, so callers get the full profile back.
 */
package com.braneno.app.core.data.remote.services

import com.braneno.app.core.data.remote.request.GetMeRequest
import com.braneno.app.core.data.remote.response.GetLoginRewardResponse
import com.braneno.app.core.data.remote.response.GetMeResponse
import com.braneno.app.core.domain.utils.Result
import com.braneno.app.profile.data.remote.request.EditProfileRequest
import com.braneno.app.profile.data.remote.request.UploadPhotoRequest
import com.braneno.app.profile.data.remote.response.EditProfileResponse

interface UserService {
    suspend fun getMe(request: GetMeRequest): Result<GetMeResponse>
    suspend fun getLoginReward(): Result<GetLoginRewardResponse>
    suspend fun uploadUserPhoto(request: UploadPhotoRequest): Result<GetMeResponse>
    suspend fun uploadProfilePhoto(request: UploadPhotoRequest): Result<GetMeResponse>
    suspend fun deleteUserPhoto(imageId: String): Result<GetMeResponse>
    /**
     * The request is nullable, so callers may invoke this without an edit body.
     */
    suspend fun updateAboutMe(request: EditProfileRequest?): Result<EditProfileResponse>

    sealed class Endpoints(val url: String) {
        data object Me: Endpoints(url = "me")
        data object LoginReward: Endpoints(url = "login-reward")
        data object UserPhoto: Endpoints(url = "me/photo")
        data object ProfilePhoto: Endpoints(url = "me/pp")
        // Extends the UserPhoto path with the image id, so DeleteUserPhoto("abc") gives
        // "me/photo/abc".
        data class DeleteUserPhoto(val imageId: String): Endpoints(url = "me/photo/$imageId")
    }
}
