/*
 * Wraps Ktor HttpClient calls so that each returns a Result instead of a raw response. A status
 * from 100 to 399 decodes the body as the requested type into Success. Any other status tries to
 * parse the body as an ErrorResponse into a Failure that carries its errorMessage. request runs
 * any call block the caller gives it, while get, post and delete build their own request from a
 * URL, plus headers for get and an optional body for post. All four functions repeat the same
 * status handling inline.
 */
package com.braneno.app.core.domain.utils

import com.braneno.app.core.data.remote.response.ErrorResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import kotlinx.serialization.json.Json

inline suspend fun <reified Response> HttpClient.request(
    block: HttpClient.() -> HttpResponse,
): Result<Response> {
    val response: HttpResponse = block()

    // A 404 falls outside the range and takes the error branch, while a 302 counts as success and
    // its body is decoded as Response; exceptions thrown while decoding that body are not caught
    // here.
    return if (response.status.value in 100..399) {
        Result.Success(response.body<Response>())
    } else {
        try {
            // A new Json instance is built on each call, and ignoreUnknownKeys lets extra fields
            // in the server's error body pass without failing.
            val errorResponse = Json { ignoreUnknownKeys = true }.decodeFromString<ErrorResponse>(response.bodyAsText())
            Result.Failure(message = errorResponse.errorMessage, error = errorResponse)
        } catch (e: Exception) {
            // If reading or decoding the error body throws, the result is a Failure with an empty
            // message and no ErrorResponse.
            Result.Failure(message = "")
        }
    }
}

inline suspend fun <reified Response> HttpClient.get(
    url: String,
    headers: Map<String, String> = emptyMap(),
): Result<Response> {
    val response: HttpResponse = get {
        url(url)
        // Each map entry becomes one request header, and the default empty map adds none.
        headers.forEach { (key, value) ->
            header(key, value)
        }
    }

    return if (response.status.value in 100..399) {
        Result.Success(response.body<Response>())
    } else {
        try {
            val errorResponse = Json { ignoreUnknownKeys = true }.decodeFromString<ErrorResponse>(response.bodyAsText())
            Result.Failure(message = errorResponse.errorMessage, error = errorResponse)
        } catch (e: Exception) {
            Result.Failure(message = "")
        }
    }
}

inline suspend fun <reified Request, reified Response> HttpClient.post(
    url: String,
    body: Request? = null,
): Result<Response> {

    val response: HttpResponse = post {
        url(url)
        // setBody is called even when body is null.
        setBody(body)
    }

    return if (response.status.value in 100..399) {
        Result.Success(response.body<Response>())
    } else {
        try {
            val errorResponse = Json { ignoreUnknownKeys = true }.decodeFromString<ErrorResponse>(response.bodyAsText())
            Result.Failure(message = errorResponse.errorMessage, error = errorResponse)
        } catch (e: Exception) {
            Result.Failure(message = "")
        }

    }
}

inline suspend fun <reified Response> HttpClient.delete(
    url: String,
): Result<Response> {
    val response: HttpResponse = delete {
        url(url)
    }

    return if (response.status.value in 100..399) {
        Result.Success(response.body<Response>())
    } else {
        try {
            val errorResponse = Json { ignoreUnknownKeys = true }.decodeFromString<ErrorResponse>(response.bodyAsText())
            Result.Failure(message = errorResponse.errorMessage, error = errorResponse)
        } catch (e: Exception) {
            Result.Failure(message = "")
        }

    }
}
