/*
 * Serializable registration request body with a required email and a name that may be null.
 */
package com.braneno.app.auth.data.remote.request

import kotlinx.serialization.Serializable

@Serializable
data class RegisterRequest(
    val email: String,
    val name: String?,
)
