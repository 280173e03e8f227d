package com.braneno.app.chat_box.data.remote.request

/**
 * A data object has no fields, so every request is one shared instance.
 */
data object DeleteChatRequest
