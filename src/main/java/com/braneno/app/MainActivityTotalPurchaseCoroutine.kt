/*
 * Forwards the current user's totalPurchase to the main activity view model and does nothing while
 * the user is null.
 */
package com.braneno.app

import androidx.compose.runtime.State
import com.braneno.app.core.domain.models.User

suspend fun mainActivityTotalPurchaseCoroutine(
    userState: State<User?>,
    mainActivityViewModel: MainActivityViewModel
) {
    userState.value?.let {
        mainActivityViewModel.onUserTotalPurchaseUpdated(it.totalPurchase)
    }
}
