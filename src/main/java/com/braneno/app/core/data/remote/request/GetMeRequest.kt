/*
 * Serializable request body holding only a language, which may be null.
 */
package com.braneno.app.core.data.remote.request

import kotlinx.serialization.Serializable

@Serializable
data class GetMeRequest(
    val language: String?
) {
}
