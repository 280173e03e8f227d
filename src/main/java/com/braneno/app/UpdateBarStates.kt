/*
 * Pushes the user's loading flag, connection-error flag, whether a user exists and the current
 * route into the main view model's bar state.
 */
package com.braneno.app

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import com.braneno.app.core.domain.models.User
import com.braneno.app.core.domain.models.states.UserState

suspend fun updateBarStates(
    mainActivityViewModel: MainActivityViewModel,
    userState: State<UserState>,
    user: State<User?>,
    currentEntry: MutableState<NavBackStackEntry?>
) {
    mainActivityViewModel.updateBarStates(
        isUserLoading = userState.value.isLoading,
        showConnectionError = userState.value.showConnectionError,
        hasUser = user.value != null,
        route = currentEntry.value?.destination?.route.takeIf {
            currentEntry.value != null &&
                    currentEntry.value?.destination != null
        }
    )
}
