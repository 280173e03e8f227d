package com.braneno.app

import kotlinx.serialization.Serializable

/**
 * Route for the discovery screen.
 */
@Serializable
data object DiscoveryScreenRoute : Route()
