/*
 * Builds an HTTP client on OkHttp with typed resource routes, logging, lenient JSON and a default
 * host, then attaches a send interceptor to it. Every request passes through that interceptor,
 * which adds the stored ID token and a source header and sends the request. On a 401, the
 * interceptor asks the auth client for a new token, stores it and sends the request once more.
 * Local storage holds the current token and the auth client supplies replacements.
 */
package com.braneno.app.core.data.remote

import android.content.Context
import com.braneno.app.R
import com.braneno.app.core.presentation.FirebaseAuthUiClient
import com.braneno.app.core.presentation.LocalStorage
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.HttpSend
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.plugins.plugin
import io.ktor.client.plugins.resources.Resources
import io.ktor.client.request.header
import io.ktor.client.request.headers
import io.ktor.http.ContentType
import io.ktor.http.URLProtocol
import io.ktor.http.Url
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

object KtorHttpClientFactory {
    fun build(context: Context, localStorage: LocalStorage, authClient: FirebaseAuthUiClient): HttpClient {
        return HttpClient(OkHttp) {
            // Lets callers describe endpoints as typed resource classes, resolved against the
            // default request's host.
            install(Resources)

            install(Logging) { level = LogLevel.INFO }

            // Must be installed here, because plugin(HttpSend) below looks it up and throws if it
            // is absent.
            install(HttpSend)

            install(ContentNegotiation) {
                json(
                    Json {
                        prettyPrint = true
                        isLenient = true
                        // Unknown response fields are skipped, so extra server fields do not fail
                        // decoding.
                        ignoreUnknownKeys = true
                    }
                )
            }

            defaultRequest {
                // The BASE_URL system property (e.g. "http://127.0.0.1:8089"), when set, gives the
                // protocol, host and port instead.
                val baseUrl = System.getProperty("BASE_URL")?.let { Url(it) }
                host = baseUrl?.host ?: "api.service.example"
                // Without a base URL the port is left unset, so the HTTPS default applies.
                baseUrl?.let { port = it.port }
                url { protocol = baseUrl?.protocol ?: URLProtocol.HTTPS }
                contentType(ContentType.Application.Json)
            }
        }.also { client ->

            // Adds auth headers and retries once with a renewed token when the server answers 401.
            client.plugin(HttpSend).intercept { request ->
                var token = localStorage.getIdToken()

                if (token != null) {
                    request.header("idToken", token)
                }

                request.header("source", context.getString(R.string.header_source))

                // The first call is kept so it can be returned whenever no retry happens.
                val originalCall = execute(request)
                val statusCode = originalCall.response.status.value

                if (statusCode == 401) {
                    // With no stored token there is nothing to renew, so the 401 call is returned
                    // unchanged.
                    if (token == null) {
                        println("Token not found, should login.")
                    } else {
                        println("Should renew token")

                        token = authClient.getToken()

                        // If renewal yields null, the original 401 call is returned.
                        if (token != null) {
                            println("Token renewed")
                            // Saved before the retry so later requests read the new token from
                            // storage.
                            localStorage.setIdToken(token)
                            request.headers {
                                remove("idToken")
                                set("idToken", token)
                            }

                            // Only one retry is made, and its response is returned as is, even on
                            // a second 401.
                            return@intercept execute(request)
                        }

                    }
                }

                originalCall
            }
        }
    }
}
