/*
 * Serializable request body pairing a streamer id with a language that defaults to "en".
 */
package com.braneno.app.core.data.remote.request

import kotlinx.serialization.Serializable

@Serializable
data class GetRandomAutoMessageRequest(
    val streamerId: String,
    val language: String = "en"
) {
}
