package com.braneno.app

import kotlinx.serialization.Serializable

/**
 * Route for the ChatMatch permission screen.
 */
@Serializable
data class ChatmatchPermissionScreenRoute(val shouldRegister: Boolean) : Route()
