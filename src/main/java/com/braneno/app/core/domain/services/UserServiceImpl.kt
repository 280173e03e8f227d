/*
 * Sends the current user's profile calls over a shared Ktor HttpClient and returns each outcome as
 * a Result. The GET, POST and DELETE methods share one pattern: a status outside 100..399 is read
 * as an ErrorResponse, and otherwise the body is decoded into the expected type. The two photo
 * uploads send a multipart form and treat only a success status as success. Coroutine cancellation
 * is always rethrown so the caller's scope can stop.
 */
package com.braneno.app.core.domain.services

import com.braneno.app.core.data.remote.request.GetMeRequest
import com.braneno.app.core.data.remote.response.ErrorResponse
import com.braneno.app.core.data.remote.response.GetLoginRewardResponse
import com.braneno.app.core.data.remote.response.GetMeResponse
import com.braneno.app.core.data.remote.services.UserService
import com.braneno.app.core.domain.utils.Result
import com.braneno.app.profile.data.remote.request.EditProfileRequest
import com.braneno.app.profile.data.remote.request.UploadPhotoRequest
import com.braneno.app.profile.data.remote.response.EditProfileResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.forms.formData
import io.ktor.client.request.forms.submitFormWithBinaryData
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsText
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.isSuccess
import kotlin.io.extension
import kotlin.io.readBytes
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlin.coroutines.cancellation.CancellationException

/**
 * Wraps each UserService endpoint and turns every outcome into a Result, catching any Exception
 * but cancellation instead of letting it propagate.
 */
class UserServiceImpl (
    private val client: HttpClient
) : UserService {

    /**
     * Fetches the profile, optionally in a requested language.
     */
    override suspend fun getMe(
        request: GetMeRequest
    ): Result<GetMeResponse> {
        return try {
            // A null language adds no header, so the server's default language applies.
            val languageHeaders = request.language?.let { mapOf("Accept-Language" to it) } ?: emptyMap()
            val httpResponse = client.get {
                url(UserService.Endpoints.Me.url)
                languageHeaders.forEach { (key, value) -> header(key, value) }
            }

            // Only statuses outside 100..399 take the error path. A 3xx response falls through to
            // body decoding, and if decoding throws, the outer catch returns its message.
            if(httpResponse.status.value !in 100..399) {
                return try {
                    // A fresh Json with ignoreUnknownKeys lets error bodies carry extra fields
                    // without making decoding fail.
                    val error = Json { ignoreUnknownKeys = true }.decodeFromString<ErrorResponse>(httpResponse.bodyAsText())
                    Result.Failure(error.errorMessage, error)
                }catch (e: Exception) {
                    // This cancellation then reaches the outer catch, which rethrows it again.
                    if (e is CancellationException) throw e
                    // The body was not a readable ErrorResponse, so the failure carries an empty
                    // message and no error object, and the status code is lost.
                    Result.Failure("", null)
                }
            }

            val result = httpResponse.body<GetMeResponse>()

            Result.Success(result)
        }catch (e: Exception) {
            if (e is CancellationException) throw e
            // Only the JSON endpoints print the stack trace; the upload methods just return the
            // message.
            e.printStackTrace()
            // The message may be null, for example for exceptions created without one.
            Result.Failure(e.message)
        }
    }

    /**
     * Posts profile edits to the same endpoint that getMe reads, and returns the server's
     * EditProfileResponse.
     */
    override suspend fun updateAboutMe(
        request: EditProfileRequest?
    ): Result<EditProfileResponse> {
        return try {
            val httpResponse = client.post {
                url(UserService.Endpoints.Me.url)
                setBody(request)
            }

            if(httpResponse.status.value !in 100..399) {
                return try {
                    val error = Json { ignoreUnknownKeys = true }.decodeFromString<ErrorResponse>(httpResponse.bodyAsText())
                    Result.Failure(error.errorMessage, error)
                }catch (e: Exception) {
                    if (e is CancellationException) throw e
                    Result.Failure("", null)
                }
            }

            val result = httpResponse.body<EditProfileResponse>()

            Result.Success(result)
        }catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            Result.Failure(e.message)
        }
    }

    override suspend fun uploadProfilePhoto(
        request: UploadPhotoRequest
    ): Result<GetMeResponse> {
        return try {
            // The whole file is read into memory with readBytes before sending. An unreadable or
            // missing file throws, and the outer catch turns that into a Failure.
            val response = client.submitFormWithBinaryData(
                url = UserService.Endpoints.ProfilePhoto.url,
                formData = formData {
                    append("description", "Upload profile photo")
                    append("photo", request.photo.readBytes(), Headers.build {
                        // The content type comes from the file extension, so "avatar.png" is sent
                        // as image/png. A file with no extension yields just "image/".
                        append(HttpHeaders.ContentType, "image/${request.photo.extension}")
                        append(HttpHeaders.ContentDisposition, "filename=\"${request.photo.name}\"")
                    })
                }
            )

            // isSuccess accepts only 2xx, which is stricter than the 100..399 check in the other
            // methods.
            if (response.status.isSuccess()) {
                Result.Success(response.body<GetMeResponse>())
            } else {
                // The failure message is the bare status code, such as "404", and the error body
                // is not parsed.
                Result.Failure(response.status.value.toString())
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Result.Failure(e.message)
        }
    }

    /**
     * Identical to uploadProfilePhoto except for the target endpoint; the form description text is
     * the same for both.
     */
    override suspend fun uploadUserPhoto(
        request: UploadPhotoRequest
    ): Result<GetMeResponse> {
        return try {
            val response = client.submitFormWithBinaryData(
                url = UserService.Endpoints.UserPhoto.url,
                formData = formData {
                    append("description", "Upload profile photo")
                    append("photo", request.photo.readBytes(), Headers.build {
                        append(HttpHeaders.ContentType, "image/${request.photo.extension}")
                        append(HttpHeaders.ContentDisposition, "filename=\"${request.photo.name}\"")
                    })
                }
            )

            if (response.status.isSuccess()) {
                Result.Success(response.body<GetMeResponse>())
            } else {
                Result.Failure(response.status.value.toString())
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Result.Failure(e.message)
        }
    }

    /**
     * Sends no language header, unlike getMe.
     */
    override suspend fun getLoginReward(): Result<GetLoginRewardResponse> {
        return try {
            val httpResponse = client.get {
                url(UserService.Endpoints.LoginReward.url)
            }

            if(httpResponse.status.value !in 100..399) {
                return try {
                    val error = Json { ignoreUnknownKeys = true }.decodeFromString<ErrorResponse>(httpResponse.bodyAsText())
                    Result.Failure(error.errorMessage, error)
                }catch (e: Exception) {
                    if (e is CancellationException) throw e
                    Result.Failure("", null)
                }
            }

            val result = httpResponse.body<GetLoginRewardResponse>()

            Result.Success(result)
        }catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()

            Result.Failure(e.message)
        }
    }

    /**
     * The imageId is placed in the endpoint URL. The response is the updated profile as a
     * GetMeResponse, not a bare acknowledgement.
     */
    override suspend fun deleteUserPhoto(imageId: String): Result<GetMeResponse> {
        return try {
            val httpResponse = client.delete {
                url(UserService.Endpoints.DeleteUserPhoto(imageId = imageId).url)
            }

            if(httpResponse.status.value !in 100..399) {
                return try {
                    val error = Json { ignoreUnknownKeys = true }.decodeFromString<ErrorResponse>(httpResponse.bodyAsText())
                    Result.Failure(error.errorMessage, error)
                }catch (e: Exception) {
                    if (e is CancellationException) throw e
                    Result.Failure("", null)
                }
            }

            val result = httpResponse.body<GetMeResponse>()

            Result.Success(result)
        }catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()

            // A failure from deletion leaves the caller without a refreshed profile, so any
            // locally held state stays as it was.
            Result.Failure(e.message)
        }
    }
}
