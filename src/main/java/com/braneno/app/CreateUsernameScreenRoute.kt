package com.braneno.app

import kotlinx.serialization.Serializable

/**
 * Route for the username creation screen.
 */
@Serializable
data object CreateUsernameScreenRoute : Route()
