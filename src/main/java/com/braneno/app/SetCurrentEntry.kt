/*
 * Sets currentEntry to the main back stack entry when a user exists, and otherwise to the auth
 * entry.
 */
package com.braneno.app

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import com.braneno.app.core.domain.models.User

internal suspend fun setCurrentEntry(
    userState: State<User?>,
    mainCurrentEntry: State<NavBackStackEntry?>,
    authCurrentEntry: State<NavBackStackEntry?>,
    currentEntry: MutableState<NavBackStackEntry?>,
) {
    // A null user always selects the auth entry, even when the main entry is non-null.
    currentEntry.value =
        if (userState.value != null) mainCurrentEntry.value else authCurrentEntry.value
}
