/*
 * Serializable error model whose two fields are both nullable and default to null, so a body
 * lacking error_message, code or both still decodes; the JSON key code maps to errorCode.
 */
package com.braneno.app.core.data.remote.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ErrorResponse(
    @SerialName("error_message")
    val errorMessage: String? = null,
    @SerialName("code")
    val errorCode: Int? = null
)
