/*
 * Decodes a reply whose one required field is a message string.
 */
package com.braneno.app.core.data.remote.response

import kotlinx.serialization.Serializable

@Serializable
data class GetRandomAutoMessageResponse(val message: String)
