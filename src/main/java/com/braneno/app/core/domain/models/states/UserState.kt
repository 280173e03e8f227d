/*
 * Tracks the optional user, a loading flag and a connection-error flag; a default instance is
 * loading, with no user.
 */
package com.braneno.app.core.domain.models.states

import com.braneno.app.core.domain.models.User

data class UserState(
    val user: User? = null,
    val isLoading: Boolean = true,
    val showConnectionError: Boolean = false
)
