/*
 * Serializable singleton Route with no arguments; data object gives it name-based toString.
 */
package com.braneno.app

import kotlinx.serialization.Serializable

@Serializable
data object LandingScreenRoute : Route()
