/*
 * Models the rows of a chat list: each is either a date header, formatted through a Context, or a
 * wrapped Firestore message.
 */
package com.braneno.app.chat.domain.models

import android.content.Context
import com.braneno.app.core.domain.models.firestore.FirestoreChatMessage
import com.braneno.app.core.presentation.utils.getFormatDateBasedOnRecency
import java.time.LocalDate

sealed class ChatItem {
    data class ChatHeaderItem(val date: LocalDate): ChatItem() {
        fun getHeader(context: Context): String = getFormatDateBasedOnRecency(date, context)
    }
    data class ChatMessageItem(val message: FirestoreChatMessage): ChatItem()
}
