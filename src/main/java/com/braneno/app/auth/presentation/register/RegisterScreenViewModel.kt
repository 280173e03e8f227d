/*
 * Drives a registration screen by keeping a RegisterScreenState in a StateFlow that the UI
 * observes, updating it from text-field and button callbacks. On creation it starts collecting a
 * remote config version and shows the email login option only when that value equals the installed
 * app's version name. Email and Google sign-in both go through the private onContinue, which sets
 * a loading flag, obtains a SignInResult, registers its email with AuthRepository, then either
 * requests the login reward and calls onSignedIn or signs out. The config collection job is
 * stopped in onCleared.
 */
package com.braneno.app.auth.presentation.register

import android.content.Context
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.firebase.auth.GoogleAuthProvider
import com.braneno.app.auth.domain.models.SignInResult
import com.braneno.app.auth.domain.repositories.AuthRepository
import com.braneno.app.core.domain.repositories.UserRepository
import com.braneno.app.core.domain.utils.Result
import com.braneno.app.core.domain.utils.getVersionName
import com.braneno.app.core.presentation.FirebaseAuthUiClient
import com.braneno.app.core.presentation.FirebaseConfigClient
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class RegisterScreenViewModel(
    context: Context,
    private val authClient: FirebaseAuthUiClient,
    configClient: FirebaseConfigClient,
    private val authRepository: AuthRepository,
    private val userRepository: UserRepository,
) : ViewModel() {
    private val _state = MutableStateFlow(RegisterScreenState())
    val state = _state.asStateFlow()

    /**
     * Holds only the config collection started in init so onCleared can cancel it; sign-in
     * coroutines are not stored here.
     */
    private var job: Job? = null

    init {
        job = viewModelScope.launch {
            // The installed build is the one under review when its version matches the remote config value
            configClient.getChatmatchReviewVersion().asStateFlow().collect { version ->
                val isReview = version == context.getVersionName()
                // Runs for every emitted version, so the email option can appear or disappear
                // while the screen stays open.
                _state.update { it.copy(isEmailLoginVisible = isReview) }
            }
        }
    }


    fun onSignInWithEmailClick() {
        _state.update { it.copy(isEmailLoginActive = true) }
    }


    fun onCancelClick() {
        _state.update { it.copy(isEmailLoginActive = false) }
    }

    fun onEmailChange(email: String) {
        _state.update { it.copy(email = email) }
    }


    fun onPasswordChange(password: String) {
        _state.update { it.copy(password = password) }
    }

    fun onContinue(onSignedIn: () -> Unit) {
        onContinue(
            signInResultGetter = {
                val email = _state.value.email
                val password = _state.value.password

                if (email.isEmpty() || password.isEmpty()) {
                    // Returning null here makes onContinue skip registration and only toggle the
                    // loading flag; isEmpty checks length only, so a value of spaces still passes.
                    return@onContinue null
                }
                authClient.signInWithEmail(email, password)
            },
            onSignedIn = onSignedIn
        )
    }

    fun onGoogleSignInClick(
        context: Context,
        clientId: String,
        onSignedIn: () -> Unit
    ) {
        // With authorized-account filtering off, any Google account on the device may be offered,
        // and auto-select lets a single eligible account be chosen without a picker.
        val googleIdOption = GetGoogleIdOption.Builder()
            .setFilterByAuthorizedAccounts(false)
            .setServerClientId(clientId)
            .setAutoSelectEnabled(true)
            .build()


        val credentialManager = CredentialManager.create(context)

        onContinue(
            signInResultGetter = {
                try {
                    val request = GetCredentialRequest.Builder()
                        .addCredentialOption(googleIdOption)
                        .build()
                    // Suspends while the system credential UI is shown; if the user cancels or no
                    // credential is available it throws, and the catch turns that into null, the
                    // same outcome as an incomplete email form.
                    val signInCredential = credentialManager.getCredential(context, request)
                    val googleIdTokenCredential = GoogleIdTokenCredential.createFrom(
                        signInCredential.credential.data
                    )

                    // Only the Google ID token is handed to Firebase; the access token argument is
                    // null.
                    val firebaseCredential =
                        GoogleAuthProvider.getCredential(
                            googleIdTokenCredential.idToken,
                            null
                        )
                    authClient.signInWithCredentials(firebaseCredential)
                } catch (e: Exception) {
                    null
                }
            },
            onSignedIn = onSignedIn
        )
    }

    /**
     * The getter runs inside the launched coroutine so it may suspend; a null result means no
     * sign-in took place and nothing else is called.
     */
    private fun onContinue(
        signInResultGetter: suspend () -> SignInResult?,
        onSignedIn: () -> Unit
    ) {
        viewModelScope.launch {
            _state.update { it.copy(isLoginLoading = true) }

            val signInResult = signInResultGetter()

            signInResult?.let { result ->
                when (authRepository.register(result.email)) {
                    is Result.Success -> {
                        userRepository.getLoginReward()
                        onSignedIn()
                    }

                    is Result.Failure -> {
                        // Signs out when registration fails so the account signed in by the getter
                        // does not stay signed in.
                        authClient.signOut()
                    }
                }
            }

            // Reached after a success, a registration failure or a null result alike, clearing the
            // loading flag set at the start.
            _state.update { it.copy(isLoginLoading = false) }
        }
    }

    override fun onCleared() {
        super.onCleared()

        job?.cancel()
        job = null
    }

}
