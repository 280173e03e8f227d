/*
 * Starts user-dependent work once a user is present: listens to that user's id, loads the block
 * list, starts the activity's integrations with the user, then fetches products, gifts and
 * follows.
 */
package com.braneno.app

import androidx.compose.runtime.State
import com.braneno.app.core.domain.models.User
import com.braneno.app.core.presentation.viewmodels.BlockViewModel
import com.braneno.app.core.presentation.viewmodels.GiftViewModel
import com.braneno.app.core.presentation.viewmodels.ProductViewModel
import com.braneno.app.core.presentation.viewmodels.UserViewModel
import com.braneno.app.follow.presentation.view_models.FollowViewModel

suspend fun startUserServices(
    userState: State<User?>,
    userViewModel: UserViewModel,
    blockViewModel: BlockViewModel,
    mainActivityViewModel: MainActivityViewModel,
    activity: MainActivity,
    productViewModel: ProductViewModel,
    giftViewModel: GiftViewModel,
    followViewModel: FollowViewModel
) {
    // With no user in the state nothing starts; the value is read once per call, so a user that
    // arrives later needs another call.
    userState.value?.let {
        userViewModel.listenUser(it.id)
        blockViewModel.getBlockList()
        mainActivityViewModel.startIntegrations(activity, it)
        productViewModel.fetchProducts()
        giftViewModel.fetchGifts()
        followViewModel.getFollows()
    }
}
