/*
 * Empty serializable body returned by the chat delete call.
 */
package com.braneno.app.chat_box.data.remote.response

import kotlinx.serialization.Serializable

@Serializable
data object DeleteChatResponse
