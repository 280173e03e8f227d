/*
 * Runs logout as a suspend callable: onLogout on the activity view model first, then deleteUser on
 * the user view model.
 */
package com.braneno.app

import com.braneno.app.core.presentation.viewmodels.UserViewModel

class LogoutAction (
    private val mainActivityViewModel: MainActivityViewModel,
    private val userViewModel: UserViewModel
) {
    suspend operator fun invoke() {
        mainActivityViewModel.onLogout()
        userViewModel.deleteUser()
    }
}
