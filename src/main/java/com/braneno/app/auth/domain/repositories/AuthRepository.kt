/*
 * Builds a RegisterRequest from an email and an optional name, sends it through AuthService and
 * maps the RegisterResponse to a User.
 */
package com.braneno.app.auth.domain.repositories

import com.braneno.app.auth.data.remote.request.RegisterRequest
import com.braneno.app.auth.data.remote.response.RegisterResponse
import com.braneno.app.auth.data.remote.services.AuthService
import com.braneno.app.core.domain.models.User
import com.braneno.app.core.domain.utils.Result

class AuthRepository(
    private val service: AuthService
) {
    suspend fun register(
        email : String,
        name : String? = null
    ) : Result<User?> {
        val request = RegisterRequest(email, name)
        // The declared return type allows a success whose User is null.
        return service.register(
            request
        ).map(RegisterResponse::getUser)
    }
}
