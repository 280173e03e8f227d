package com.braneno.app

import androidx.compose.runtime.State
import com.braneno.app.core.data.remote.dto.AdRewardDto
import com.braneno.app.core.domain.models.User
import com.braneno.app.core.presentation.viewmodels.ProductViewModel

/**
 * Holds the State, not its value, so the user is read at the moment of the click. The activity serves as the context.
 */
class WatchAdClickAction(
    private val mainActivity: MainActivity,
    private val userState: State<User?>,
    private val mainActivityViewModel: MainActivityViewModel,
    private val productViewModel: ProductViewModel,
) {
    suspend operator fun invoke(type: AdRewardDto.BonusType) {
        onWatchAdClick(
            appActivity = mainActivity,
            user = userState.value,
            mainViewModel = mainActivityViewModel,
            productViewModel = productViewModel,
            bonusType = type
        )
    }
}
