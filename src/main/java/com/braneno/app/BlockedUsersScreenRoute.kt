package com.braneno.app

import kotlinx.serialization.Serializable

/**
 * Route for the blocked users screen.
 */
@Serializable
data object BlockedUsersScreenRoute : Route()
