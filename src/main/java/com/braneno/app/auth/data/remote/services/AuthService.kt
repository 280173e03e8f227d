/*
 * Declares the registration call as a suspend function that returns a Result, and keeps endpoint
 * paths as a sealed class of relative URL strings.
 */
package com.braneno.app.auth.data.remote.services

import com.braneno.app.auth.data.remote.request.RegisterRequest
import com.braneno.app.auth.data.remote.response.RegisterResponse
import com.braneno.app.core.domain.utils.Result

interface AuthService {
    suspend fun register(request: RegisterRequest?): Result<RegisterResponse>

    sealed class Endpoints(val url: String) {
        data object Register : Endpoints("register")
    }
}
