/*
 * Posts a registration request with Ktor and turns each outcome into a Result, so callers get no
 * exceptions other than coroutine cancellation. A status below 400 is decoded as RegisterResponse.
 * Any other status is decoded as ErrorResponse, and if that decoding fails the result is an empty
 * failure.
 */
package com.braneno.app.auth.data.remote.services

import com.braneno.app.auth.data.remote.request.RegisterRequest
import com.braneno.app.auth.data.remote.response.RegisterResponse
import com.braneno.app.core.data.remote.response.ErrorResponse
import com.braneno.app.core.domain.utils.Result
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlin.coroutines.cancellation.CancellationException

class AuthServiceImpl(
    private val client: HttpClient
) : AuthService {
    override suspend fun register(
        request: RegisterRequest?
    ): Result<RegisterResponse> {
        return try {
            val response = client.post(
                AuthService.Endpoints.Register.url
            ) {
                setBody(request)
            }
            // The range covers informational, success and redirect codes. For example, 302 counts
            // as success and its body is decoded as RegisterResponse, while 404 goes to the error
            // branch.
            if (response.status.value in 100..399) {
                Result.Success(response.body<RegisterResponse>())
            } else {
                // Error bodies are parsed as ErrorResponse; unparseable ones give an empty failure
                try {
                    // This uses the default Json instance, so unknown keys in the error body make
                    // decoding throw and lead to the empty failure below.
                    val error = Json.decodeFromString<ErrorResponse>(response.bodyAsText())
                    Result.Failure(error.errorMessage, error)
                } catch (e: Exception) {
                    // Cancellation is rethrown so the coroutine really stops instead of finishing
                    // with a failure.
                    if (e is CancellationException) throw e
                    Result.Failure("", null)
                }
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            // If the exception has no message, the failure carries no text.
            Result.Failure(e.message)
        }
    }

}
