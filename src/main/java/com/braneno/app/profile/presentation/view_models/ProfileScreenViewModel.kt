/*
 * Exposes the Room-cached user row as a domain user flow and uploads profile photos through the
 * repository; on success it writes the photo path into the cached row so the user flow emits the
 * new image, while a loading flag brackets the upload.
 */
package com.braneno.app.profile.presentation.view_models

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braneno.app.core.data.room.dao.UserDao
import com.braneno.app.core.domain.repositories.UserRepository
import com.braneno.app.core.domain.utils.Result
import com.braneno.app.core.domain.utils.toEntity
import com.braneno.app.core.domain.utils.toUser
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ProfileScreenViewModel(private val userRepository: UserRepository, private val userDao: UserDao) :
    ViewModel() {

    /**
     * Repeated equal rows are dropped before mapping, and a missing row maps to a null user.
     */
    val user = userDao.getUser().distinctUntilChanged().map {
        it?.toUser()
    }

    private val _isUploadProfilePicLoading = MutableStateFlow(false)
    val isUploadProfilePicLoading = _isUploadProfilePicLoading.asStateFlow()

    fun updateUserProfilePhoto(photo: File?) {
        // A null photo returns before the loading flag is set, so the UI never shows a spinner for
        // it.
        photo ?: return
        viewModelScope.launch {
            _isUploadProfilePicLoading.update { true }
            when (val result = userRepository.uploadProfilePhoto(photo)) {
                is Result.Success -> {
                    // image is set to the local file's path string. Nothing is written
                    // when no user row is cached yet.
                    user.first()?.copy(image = photo.toString())?.also {
                        userDao.insertUser(it.toEntity())
                    }
                    println("uploadProfilePhoto: Profile photo uploaded")
                }

                is Result.Failure -> {
                    println("uploadProfilePhoto:failure: ${result.message}")
                }
            }
            // Reached after both the success and the failure branch, so the flag is cleared either
            // way.
            _isUploadProfilePicLoading.update { false }
        }
    }
}
