/*
 * Turns purchase into a callback that takes one ProductPackage, so UI code can start a purchase by
 * passing only the chosen package.
 */
package com.braneno.app

import android.content.Context
import com.braneno.app.core.domain.models.ProductPackage
import com.braneno.app.core.presentation.viewmodels.ProductViewModel
import com.braneno.app.core.presentation.viewmodels.PurchaseViewModel
import com.braneno.app.core.presentation.viewmodels.UserViewModel

class PurchaseAction(
    private val context: Context,
    private val mainActivity: MainActivity,
    private val purchaseViewModel: PurchaseViewModel,
    private val productViewModel: ProductViewModel,
    private val userViewModel: UserViewModel
) : (ProductPackage) -> Unit {
    /**
     * The context, activity and all three view models are fixed at construction, and only the
     * package changes from call to call, passed on as pp.
     */
    override fun invoke(product: ProductPackage) {
        purchase(
            context = context,
            activity = mainActivity,
            purchaseViewModel = purchaseViewModel,
            productViewModel = productViewModel,
            userViewModel = userViewModel,
            pp = product
        )
    }
}
