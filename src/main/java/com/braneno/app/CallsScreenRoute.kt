package com.braneno.app

import kotlinx.serialization.Serializable

/**
 * Route for the calls screen.
 */
@Serializable
data object CallsScreenRoute : Route()
