/*
 * View model whose delete action runs a caller-given suspend callback in its own coroutine scope.
 */
package com.braneno.app.profile.presentation.account_info

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class AccountInfoScreenViewModel : ViewModel() {

    fun onDelete(onDeleted: suspend () -> Unit) {
        // The callback runs in viewModelScope, so clearing this view model cancels it.
        viewModelScope.launch {
            onDeleted()
        }
    }
}
