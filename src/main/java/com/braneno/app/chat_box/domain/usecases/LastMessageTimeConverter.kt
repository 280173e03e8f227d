/*
 * Formats how long ago an instant was as a localized label.
 */
package com.braneno.app.chat_box.domain.usecases

import android.content.Context
import com.braneno.app.R
import java.time.Instant

/**
 * Elapsed milliseconds are cut down to whole seconds, minutes, hours and days. The first unit
 * under its limit picks the string, so 7,500,000 ms gives 7500 seconds, 125 minutes and 2 hours,
 * which yields the hours text with 2. A future instant gives a negative count and falls into the
 * seconds case.
 */
fun Instant.lastMessageTime(context: Context): String = with(Instant.now().toEpochMilli() - this.toEpochMilli()) {
    val seconds = (this / 1000).toInt()
    val minutes = seconds / 60
    val hours = minutes / 60
    val days = hours / 24
    val stringRes = when {
        seconds < 60 -> context.getString(R.string.last_message_seconds_ago)
        minutes < 60 -> context.getString(R.string.last_message_minutes_ago, minutes)
        hours < 24 -> context.getString(R.string.last_message_hours_ago, hours)
        else -> context.getString(R.string.last_message_days_ago, days)
    }

    stringRes
}
