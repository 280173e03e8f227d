package com.braneno.app.core.presentation.utils

import android.content.Context
import com.braneno.app.R
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/**
 * "Today", "Yesterday", or the date in the device's medium style for anything older.
 */
fun getFormatDateBasedOnRecency(date: LocalDate, context: Context): String {
    val today = LocalDate.now()
    return when (date) {
        today -> context.getString(R.string.today)
        today.minusDays(1) -> context.getString(R.string.yesterday)
        else -> date.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM))
    }
}
