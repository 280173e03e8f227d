/*
 * Another argument-free Route singleton; kotlinx serialization encodes it without fields.
 */
package com.braneno.app

import kotlinx.serialization.Serializable

@Serializable
data object SearchScreenRoute : Route()
