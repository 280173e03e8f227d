/*
 * Asks the user view model to refresh the token, passing whether the context currently reports
 * being online.
 */
package com.braneno.app

import android.content.Context
import com.braneno.app.core.domain.utils.isOnline
import com.braneno.app.core.presentation.viewmodels.UserViewModel

suspend fun refreshTokenIfOnline(
    userViewModel: UserViewModel,
    context: Context
) {
    userViewModel.refreshToken(context.isOnline())
}
