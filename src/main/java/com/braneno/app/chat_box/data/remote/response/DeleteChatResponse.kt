package com.braneno.app.chat_box.data.remote.response

/**
 * Carries no fields, so a successful delete returns nothing beyond success.
 */
data object DeleteChatResponse
