/*
 * When the connection state reads true, marks the user online, then loads the block list,
 * products, gifts, follows and finally the user profile through their view models, in that order.
 */
package com.braneno.app

import android.content.Context
import androidx.compose.runtime.State
import com.braneno.app.core.domain.utils.isOnline
import com.braneno.app.core.presentation.viewmodels.BlockViewModel
import com.braneno.app.core.presentation.viewmodels.GiftViewModel
import com.braneno.app.core.presentation.viewmodels.ProductViewModel
import com.braneno.app.core.presentation.viewmodels.UserViewModel
import com.braneno.app.follow.presentation.view_models.FollowViewModel
import java.lang.ref.WeakReference

suspend fun loadUserIfOnline(
    context: Context,
    mainActivityViewModel: MainActivityViewModel,
    blockViewModel: BlockViewModel,
    productViewModel: ProductViewModel,
    giftViewModel: GiftViewModel,
    followViewModel: FollowViewModel,
    userViewModel: UserViewModel,
    language: String,
    isConnected: State<Boolean>
) {
    // While offline nothing is loaded; isConnected is read once per call, so a later reconnect
    // needs another call to run these loads.
    if (isConnected.value) {
        // Only a weak reference to the context reaches the main view model, while the online check
        // for fetchUser below uses the context directly.
        val ctx = WeakReference(context)
        mainActivityViewModel.onUserOnline(ctx)
        blockViewModel.getBlockList()
        productViewModel.fetchProducts()
        giftViewModel.fetchGifts()
        followViewModel.getFollows()
        // The second and fourth parameters keep their defaults
        userViewModel.fetchUser(language, isOnline = context.isOnline())
    }
}
