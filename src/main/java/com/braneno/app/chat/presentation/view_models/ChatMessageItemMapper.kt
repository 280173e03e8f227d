/*
 * Turns a Firestore message DTO into a chat message item, or null when FirestoreChatMessage.invoke
 * yields null, so mapNotNull callers can drop it.
 */
package com.braneno.app.chat.presentation.view_models

import com.braneno.app.chat.domain.models.ChatItem
import com.braneno.app.core.data.firestore.dto.FirestoreChatMessageDto
import com.braneno.app.core.domain.models.firestore.FirestoreChatMessage

internal val firestoreChatMessageItemMapper: (FirestoreChatMessageDto) -> ChatItem.ChatMessageItem? =
    { dto ->
        FirestoreChatMessage.invoke(dto)?.let { ChatItem.ChatMessageItem(it) }
    }
