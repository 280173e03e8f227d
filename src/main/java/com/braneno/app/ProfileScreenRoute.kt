/*
 * Serializable Route singleton that carries no parameters, so there is exactly one instance.
 */
package com.braneno.app

import kotlinx.serialization.Serializable

@Serializable
data object ProfileScreenRoute : Route()
