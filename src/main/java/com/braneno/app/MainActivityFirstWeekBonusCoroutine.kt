/*
 * Requests the first-week bonus list for the user's country, but only when a user is loaded, an ad
 * config is present and the device is connected; otherwise it does nothing.
 */
package com.braneno.app

import androidx.compose.runtime.State
import com.braneno.app.core.domain.models.AdConfig
import com.braneno.app.core.domain.models.User
import com.braneno.app.core.presentation.viewmodels.FirstWeekBonusViewModel

suspend fun mainActivityFirstWeekBonusCoroutine(
    userState: State<User?>,
    firstWeekBonusViewModel: FirstWeekBonusViewModel,
    adConfigState: State<AdConfig?>,
    isConnectedState: State<Boolean>
) {
    userState.value?.let {
        if (adConfigState.value != null && isConnectedState.value) {
            firstWeekBonusViewModel.getFirstWeekBonusList(userState.value?.country)
        }
    }
}
