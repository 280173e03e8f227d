/*
 * Request body with no fields, used when creating a new chat.
 */
package com.braneno.app.chat.data.remote.request

import kotlinx.serialization.Serializable

@Serializable
data object CreateNewChatRequest
