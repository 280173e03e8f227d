/*
 * Holds the edit-profile screen state for the signed-in user and keeps it in step with the
 * repository. fetchUser loads the user through UserRepository.getMe and keeps it, so later calls
 * return early unless forced. Photo upload and delete call the repository and then force a
 * refetch, so the state shows the server's photo list. The screen state and a separate photo count
 * are exposed as StateFlows; the count is raised during an upload and reset from each fetched
 * user.
 */
package com.braneno.app.profile.presentation.edit_profile.view_models

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braneno.app.core.domain.models.User
import com.braneno.app.core.domain.repositories.UserRepository
import com.braneno.app.core.domain.utils.Result
import com.braneno.app.core.presentation.FirebaseAuthUiClient
import com.braneno.app.profile.domain.models.EditProfileState
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class EditProfileViewModel(
    private val authClient: FirebaseAuthUiClient,
    private val userRepository: UserRepository,
) : ViewModel() {

    /**
     * From here changes related to User
     * */
    private var _state = MutableStateFlow(EditProfileState())
    val state: StateFlow<EditProfileState> = _state.asStateFlow()

    /**
     * Slot index of the photo being uploaded, null when no upload runs; it is set when an upload
     * starts and cleared after onComplete.
     */
    private var _uploadingPhotoIndex = MutableStateFlow<Int?>(null)

    // Photo count, raised while an upload is in progress
    private var _userPhotosSize = MutableStateFlow(state.value.user?.photos?.size?:0)
    val userPhotosSize: StateFlow<Int> = _userPhotosSize.asStateFlow()

    private fun updateLoading(isLoading: Boolean) {
        _state.update { it.copy(
            isLoading = isLoading
        ) }
    }

    fun fetchUser(
        language: String? = null,
        forceFetch: Boolean? = null,
        isOnline: Boolean? = null,
        isFirstFetch: Boolean? = null
    ) {
        // A loaded user takes priority over the offline check: with a user present and no force,
        // an offline call returns here and keeps the user. Only when no user is loaded, or the
        // fetch is forced, does isOnline false clear it.
        if (state.value.user != null && forceFetch != true) {
            println("fetchUser: User has already fetched")
            return
        } else if(isOnline == false) {
            _state.update { it.copy(
                isLoading = false,
                user = null
            ) }
            return
        }

        // Only the first fetch turns loading on; the forced refetches after photo changes pass no
        // isFirstFetch and update without it.
        if(isFirstFetch == true) updateLoading(true)
        if (!authClient.isSignedIn()) {
            println("fetchUser: Not authenticated")
            updateLoading(false)
            return
        }

        viewModelScope.launch {
            when(val result = userRepository.getMe(language)) {
                is Result.Success -> {
                    println("fetchUser: User fetched")
                    setUser(user = result.data, isLoading = false)
                    // Resets the photo count from the server's list, replacing the extra one added
                    // during an upload.
                    _userPhotosSize.value = result.data?.photos?.size?:0
                }
                is Result.Failure -> {
                    println("fetchUser:failure: ${result.message}")
                    _state.update { it.copy(
                        isLoading = false,
                        user = null
                    ) }
                }
            }

            if(isFirstFetch == true) updateLoading(false)
        }
    }

    private fun setUser(user: User?, isLoading: Boolean = false) {
        _state.update { it.copy(
            isLoading = isLoading,
            user = user
        ) }
    }

    fun uploadUserPhoto(photo: File?, onComplete: () -> Unit, photoIndex: Int) {
        // A null file does nothing, and onComplete is not called.
        if (photo != null) {
            viewModelScope.launch {
                _uploadingPhotoIndex.value = photoIndex
                // Example: with 3 photos the count becomes 4 while uploading; success refetches
                // and sets it to the server's count, while failure drops it back to 3.
                _userPhotosSize.value += 1

                when (val result = userRepository.uploadUserPhoto(photo)) {
                    is Result.Success -> {
                        // fetchUser launches its own coroutine, so onComplete below runs before
                        // the refreshed user arrives.
                        fetchUser(forceFetch = true)
                        println("uploadUserPhoto: Profile photo uploaded")
                    }
                    is Result.Failure -> {
                        _userPhotosSize.value -= 1
                        println("uploadUserPhoto:failure: ${result.message}")
                    }
                }

                onComplete()
                _uploadingPhotoIndex.value = null
            }
        }
    }

    fun deleteUserPhoto(imageId: String?, onComplete: () -> Unit) {
        // A null id does nothing, and onComplete is not called; on success the refetch also
        // updates the photo count.
        if (imageId != null) {
            viewModelScope.launch {
                when (val result = userRepository.deleteUserPhoto(imageId)) {
                    is Result.Success -> {
                        fetchUser(forceFetch = true)
                        println("deleteUserPhoto: Profile photo deleted")
                    }
                    is Result.Failure -> {
                        println("deleteUserPhoto:failure: ${result.message}")
                    }
                }
                onComplete()
            }
        }
    }

    /**
     * This also clears the loading state; the user is kept, so a confirmed delete still finds the
     * photo.
     */
    fun toggleDeletePopup(isVisible: Boolean = false) {
        // Called with no argument, the default false hides the popup.
        _state.update {
            it.copy(
                isLoading = false,
                isDeletePopupVisible = isVisible
            )
        }
    }
}
