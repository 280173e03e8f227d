/*
 * Serializable Route singleton with no arguments, holding no fields, like the settings route.
 */
package com.braneno.app

import kotlinx.serialization.Serializable

@Serializable
data object UserChatsScreenRoute : Route()
