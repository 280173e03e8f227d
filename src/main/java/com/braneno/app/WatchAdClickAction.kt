package com.braneno.app

import androidx.compose.runtime.State
import com.braneno.app.core.data.remote.dto.AdRewardDto
import com.braneno.app.core.domain.models.User
import com.braneno.app.core.presentation.viewmodels.ProductViewModel

/**
 * Hands over the State, not its value, so onWatchAdClick can read the user at the moment it needs
 * it. The activity serves as the context.
 */
class WatchAdClickAction(
    private val mainActivity: MainActivity,
    private val userState: State<User?>,
    private val mainActivityViewModel: MainActivityViewModel,
    private val productViewModel: ProductViewModel,
) {
    suspend operator fun invoke(type: AdRewardDto.BonusType) {
        onWatchAdClick(
            context = mainActivity,
            user = userState,
            mainActivityViewModel = mainActivityViewModel,
            productViewModel = productViewModel,
            type = type
        )
    }
}
