/*
 * Serializable singleton Route with no fields, so every reference is the same instance.
 */
package com.braneno.app

import kotlinx.serialization.Serializable

@Serializable
data object HomeScreenRoute : Route()
