/*
 * Keeps one timer end time under a single key in a private preferences file, and saving, reading
 * and clearing all act on that key.
 */
package com.braneno.app.core.domain.repositories

import android.content.Context
import android.content.SharedPreferences

class PreferenceRepository(context: Context) {
    private val preferences: SharedPreferences =
        context.getSharedPreferences("bonus_prefs", Context.MODE_PRIVATE)

    fun saveFixedTimerEnd(endTime: Long) {
        preferences.edit().putLong("fixed_timer_end", endTime).apply()
    }

    fun getFixedTimerEnd(): Long {
        // Returns 0 when nothing is saved or after clearing.
        return preferences.getLong("fixed_timer_end", 0)
    }

    fun clearFixedTimerEnd() {
        preferences.edit().remove("fixed_timer_end").apply()
    }
}
