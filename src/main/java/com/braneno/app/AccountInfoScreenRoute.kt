package com.braneno.app

import kotlinx.serialization.Serializable

/**
 * Route for the account info screen.
 */
@Serializable
data object AccountInfoScreenRoute : Route()
