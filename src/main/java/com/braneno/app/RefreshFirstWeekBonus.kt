/*
 * Schedules three free-bonus notifications, refreshes the first-week bonus list for the index and
 * the user's country, and then marks the bonus popup as shown.
 */
package com.braneno.app

import android.content.Context
import androidx.compose.runtime.State
import com.braneno.app.core.domain.models.User
import com.braneno.app.core.presentation.viewmodels.FirstWeekBonusViewModel

internal suspend fun refreshFirstWeekBonus(
    context: Context,
    firstWeekBonusViewModel: FirstWeekBonusViewModel,
    mainActivityViewModel: MainActivityViewModel,
    userState: State<User?>,
    index: Int,
) {
    // Notification delays in milliseconds
    val notificationSchedules = if (index == 7) {
        // Index 7 gets later delays: 6 h = 6 × 3,600,000 = 21,600,000 ms, then 24 h and 48 h.
        listOf(6 * 3600_000L, 24 * 3600_000L, 48 * 3600_000L)
    } else {
        // Any other index gets 30 min = 30 × 60,000 = 1,800,000 ms, then 12 h and 24 h.
        listOf(30 * 60_000L, 12 * 3600_000L, 24 * 3600_000L)
    }

    // Three title strings and three delays are passed in the same order.
    scheduleFreeBonusNotifications(
        context = context,
        titles = listOf(
            context.getString(R.string.free_coin_notification_text_1),
            context.getString(R.string.free_coin_notification_text_2),
            context.getString(R.string.free_coin_notification_text_3),
        ),
        timeMillis = notificationSchedules,
    )

    // If no user is set, a null country is passed.
    firstWeekBonusViewModel.refreshFirstWeekBonusList(index, userState.value?.country)
    mainActivityViewModel.setBonusPopupShown()
}
