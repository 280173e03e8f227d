/*
 * Holds Settings screen state: the user id, read from the auth client when the view model is
 * built, and a nullable URL that the screen sets and clears.
 */
package com.braneno.app.profile.presentation.settings

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.braneno.app.core.presentation.FirebaseAuthUiClient
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/** ViewModel for the Settings screen. */
class SettingsScreenViewModel(
    authClient: FirebaseAuthUiClient,
) : ViewModel() {
    /**
     * The id is read only at construction and nothing here refreshes it, so a later sign-in or
     * sign-out is not reflected.
     */
    private val uidState = mutableStateOf(authClient.getUid())

    private val _url = MutableStateFlow<String?>(null)
    val url = _url.asStateFlow()

    fun getUid(): String? = uidState.value

    /** Sets the URL to open. */
    fun openUrl(u: String) {
        _url.update { u }
    }

    /** Clears the URL to open. */
    fun closeUrl() {
        _url.update { null }
    }
}
