/*
 * Serializable navigation route whose only argument is a username string.
 */
package com.braneno.app

import kotlinx.serialization.Serializable

@Serializable
data class PermissionScreenRoute(val username: String) : Route()
