/*
 * Forwards the current user's balance to the main activity view model, skipping the call while no
 * user is loaded.
 */
package com.braneno.app

import androidx.compose.runtime.State
import com.braneno.app.core.domain.models.User

suspend fun mainActivityUserBalanceCoroutine(
    userState: State<User?>,
    mainActivityViewModel: MainActivityViewModel
) {
    userState.value?.let {
        mainActivityViewModel.onUserBalanceUpdated(it.balance)
    }
}
