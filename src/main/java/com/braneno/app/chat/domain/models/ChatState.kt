/*
 * Holds the chat screen's state, the item list plus loading and sending flags, with list facts
 * derived at construction.
 */
package com.braneno.app.chat.domain.models

import com.braneno.app.core.data.firestore.dto.FirestoreStreamerDto
import com.braneno.app.core.domain.models.enums.SendMessageState

data class ChatState(
    val items: List<ChatItem> = listOf(),
    val isLoading: Boolean = true,
    val isSendingMessage: Boolean = false,
    val sendMessageState: SendMessageState? = null,
    val streamer: FirestoreStreamerDto? = null,
) {
    /**
     * These are computed once per instance, so a copy() with new items recomputes them.
     */
    val isEmpty = items.isEmpty()
    val size = items.size
    /**
     * The index of the last item, clamped so that an empty list gives 0 rather than -1; five items
     * give 4.
     */
    val latestItemIndex = (size - 1).coerceAtLeast(minimumValue = 0)
}
