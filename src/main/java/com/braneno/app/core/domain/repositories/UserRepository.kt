/*
 * Builds request objects for UserService calls about the signed-in user and maps each
 * User-returning call's Result through the response's user property, so callers receive
 * Result<User> rather than response wrappers.
 */
package com.braneno.app.core.domain.repositories

import com.braneno.app.core.data.remote.request.GetMeRequest
import com.braneno.app.core.data.remote.response.GetMeResponse
import com.braneno.app.core.data.remote.services.UserService
import com.braneno.app.core.domain.models.User
import com.braneno.app.core.domain.utils.Result
import com.braneno.app.profile.data.remote.request.EditProfileRequest
import com.braneno.app.profile.data.remote.request.UploadPhotoRequest
import com.braneno.app.profile.data.remote.response.EditProfileResponse
import java.io.File

class UserRepository(
    private val service: UserService
) {
    suspend fun getMe(
        language: String?
    ): Result<User> {
        val request = GetMeRequest(
            language = language
        )
        // A null language goes into GetMeRequest unchanged.
        return service.getMe(request).map(GetMeResponse::user)
    }

    suspend fun updateAboutMe(
        about: String
    ): Result<User> {
        val request = EditProfileRequest(
            about = about
        )
        // Only this call reads its user from EditProfileResponse; both photo calls map through
        // GetMeResponse.
        return service.updateAboutMe(request).map(EditProfileResponse::user)
    }

    suspend fun uploadProfilePhoto(
        photo: File
    ): Result<User> {
        val request = UploadPhotoRequest(
            photo = photo
        )
        return service.uploadProfilePhoto(request).map(GetMeResponse::user)
    }

    suspend fun uploadUserPhoto(
        photo: File
    ): Result<User> {
        val request = UploadPhotoRequest(
            photo = photo
        )
        // Differs from uploadProfilePhoto only in which service endpoint receives the same
        // UploadPhotoRequest.
        return service.uploadUserPhoto(request).map(GetMeResponse::user)
    }

    suspend fun deleteUserPhoto(
        imageId: String
    ): Result<User> {
        // The image id goes straight to the service without a request wrapper.
        return service.deleteUserPhoto(imageId).map(GetMeResponse::user)
    }

    suspend fun getLoginReward() {
        // The service call's return value is discarded, so callers get no result to inspect.
        service.getLoginReward()
    }
}
