/*
 * Keeps the username screen's state in three flows that the UI collects: the form state, a URL to
 * open, and the connection-popup flag. Each setter replaces its flow's value through update. Form
 * edits copy the state, so isContinueEnabled is recomputed for each new instance.
 */
package com.braneno.app.auth.presentation.create_username

import androidx.lifecycle.ViewModel

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class CreateUsernameViewModel: ViewModel() {
    private val _state = MutableStateFlow(CreateUsernameState())
    val state: StateFlow<CreateUsernameState> = _state.asStateFlow()

    // for url
    private var _url = MutableStateFlow<String?>(null)
    val url: StateFlow<String?> = _url.asStateFlow()

    private var _isInternetConnectionPopupVisible = MutableStateFlow(false)
    val isInternetConnectionPopupVisible: StateFlow<Boolean> = _isInternetConnectionPopupVisible.asStateFlow()

    fun onUsernameChange(username: String) {
        _state.update {
            it.copy(
                username = username,
            )
        }
    }

    fun onCheckChange(isChecked: Boolean) {
        _state.update {
            it.copy(
                isChecked = isChecked
            )
        }
    }

    /**
     * openUrl sets the address the UI observes, and closeUrl clears it back to null.
     */
    fun openUrl(u: String) { _url.update { u } }

    fun closeUrl() { _url.update { null } }

    fun toggleInternetConnectionPopup(value: Boolean) {
        _isInternetConnectionPopupVisible.update { value }
    }
}
