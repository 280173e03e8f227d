/*
 * Defines DeleteChatRequest as a serializable data object with no fields.
 */
package com.braneno.app.chat_box.data.remote.request

import kotlinx.serialization.Serializable

@Serializable
data object DeleteChatRequest
