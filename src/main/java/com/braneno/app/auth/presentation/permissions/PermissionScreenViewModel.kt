/*
 * Drives the permission screen by holding one PermissionScreenState in a MutableStateFlow, exposed
 * read-only as state. The toggle methods each flip one flag and do nothing else. onContinue runs
 * one of two paths in viewModelScope. With shouldRegister false, it fetches the current user.
 * Otherwise it signs in, then registers. Success sets isRegisterSuccess before caching the
 * returned user through UserDao, and failure signs out and sets errorType.
 */
package com.braneno.app.auth.presentation.permissions

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braneno.app.auth.domain.repositories.AuthRepository
import com.braneno.app.auth.presentation.permissions.PermissionScreenState.ErrorType
import com.braneno.app.core.data.room.dao.UserDao
import com.braneno.app.core.domain.repositories.UserRepository
import com.braneno.app.core.domain.utils.Result
import com.braneno.app.core.domain.utils.toEntity
import com.braneno.app.core.presentation.FirebaseAuthUiClient
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.update

class PermissionScreenViewModel(
    private val authClient: FirebaseAuthUiClient,
    private val authRepo: AuthRepository,
    private val userRepository: UserRepository,
    private val userDao: UserDao,
) : ViewModel() {

    /**
     * Same values as the data class defaults, spelled out here.
     */
    private val _state = MutableStateFlow(
        PermissionScreenState(
            isNotificationToggled = true,
            isMicrophoneToggled = true,
            isCameraToggled = true,
            isLoading = false,
            errorType = null,
            isRegisterSuccess = false
        )
    )
    val state = _state.asStateFlow()

    fun onNotificationToggle() {
        // update retries its copy against the latest value, so toggles sent in quick succession
        // are not lost.
        _state.update {
            it.copy(isNotificationToggled = !it.isNotificationToggled)
        }
    }

    fun onMicrophoneToggle() {
        _state.update {
            it.copy(isMicrophoneToggled = !it.isMicrophoneToggled)
        }
    }

    fun onCameraToggle() {
        _state.update {
            it.copy(isCameraToggled = !it.isCameraToggled)
        }
    }

    /**
     * Writes all three outcome fields together; defaults clear both error and success, so each
     * call replaces the previous outcome instead of merging with it.
     */
    private fun updateLoading(
        isLoading: Boolean,
        errorType: ErrorType? = null,
        isRegisterSuccess: Boolean = false
    ) {
        _state.update {
            it.copy(
                isLoading = isLoading,
                errorType = errorType,
                isRegisterSuccess = isRegisterSuccess
            )
        }
    }

    fun onContinue(
        username: String?,
        shouldRegister: Boolean,
        language: String
    ) {
        // This path sets no loading flag and does no sign-in; a failed fetch signs out and reports
        // ErrorType.Register, not SignIn.
        if (!shouldRegister) {
            viewModelScope.launch {
                when (val result = userRepository.getMe(language)) {
                    is Result.Failure -> {
                        authClient.signOut()
                        updateLoading(
                            isLoading = false,
                            errorType = ErrorType.Register,
                            isRegisterSuccess = false
                        )
                    }

                    is Result.Success -> {
                        // Success flips before the user is cached: the cached user swaps the auth
                        // graph away, and the screen must still see the flip to run onSignedIn.
                        updateLoading(
                            isLoading = false,
                            errorType = null,
                            isRegisterSuccess = true
                        )
                        // Success with null data still reports success but caches nothing.
                        result.data?.let {
                            userDao.insertUser(it.toEntity())
                        }
                    }
                }
            }
            return
        }

        viewModelScope.launch {
            // Clears any earlier error or success before sign-in starts.
            updateLoading(
                isLoading = true,
                errorType = null,
                isRegisterSuccess = false
            )

            // A null sign-in result is reported as ErrorType.SignIn and stops the coroutine before
            // registration is tried.
            val signInResult = authClient.signIn() ?: run {
                updateLoading(
                    isLoading = false,
                    errorType = ErrorType.SignIn,
                    isRegisterSuccess = false
                )
                return@launch
            }

            // Uses the email from the sign-in result; username may be null and is passed on as is.
            when (val result = authRepo.register(signInResult.email, username)) {
                is Result.Failure -> {
                    // Signing out means the session opened by the sign-in step does not remain
                    // after registration fails.
                    authClient.signOut()
                    updateLoading(
                        isLoading = false,
                        errorType = ErrorType.Register,
                        isRegisterSuccess = false
                    )
                }

                is Result.Success -> {
                    // Same order as the other success branch: the flag flips first, then the user
                    // is cached.
                    updateLoading(
                        isLoading = false,
                        errorType = null,
                        isRegisterSuccess = true
                    )
                    result.data?.let {
                        userDao.insertUser(it.toEntity())
                    }
                }
            }
        }
    }
}
