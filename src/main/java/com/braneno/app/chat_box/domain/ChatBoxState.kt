/*
 * Chat box screen state, where the delete popup starts hidden.
 */
package com.braneno.app.chat_box.domain

data class ChatBoxState(
	val isDeleteChatPopupVisible: Boolean = false,
)
