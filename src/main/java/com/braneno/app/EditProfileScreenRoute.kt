/*
 * Serializable singleton Route with no arguments; as a data object it prints its own name.
 */
package com.braneno.app

import kotlinx.serialization.Serializable

@Serializable
data object EditProfileScreenRoute : Route()
