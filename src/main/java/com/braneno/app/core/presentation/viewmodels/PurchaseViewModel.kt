/*
 * Runs a RevenueCat purchase and exposes its progress as a nullable PurchaseState flow, where null
 * means no purchase UI state. purchase records when the product popup was seen, sets Purchasing,
 * and turns the SDK callback into a flow. Each result is then mapped to Success or Failure, shown
 * for two seconds, and reset to null. setPurchaseFailure shows the same failure-then-reset
 * sequence without contacting the store.
 */
package com.braneno.app.core.presentation.viewmodels

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braneno.app.core.domain.models.ProductPackage
import com.braneno.app.core.domain.models.states.PurchaseState
import com.braneno.app.core.presentation.FirebaseAnalyticsClient
import com.braneno.app.core.presentation.LocalStorage
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.interfaces.PurchaseCallback
import com.revenuecat.purchases.models.StoreTransaction
import java.time.Instant
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class PurchaseViewModel (private val analyticsClient: FirebaseAnalyticsClient, private val localStorage: LocalStorage) : ViewModel() {

    private val _state = MutableStateFlow<PurchaseState?>(null)
    val state = _state.asStateFlow()

    /**
     * Shows a Failure with an empty message for two seconds, then clears it. Calls are not
     * coordinated, so each coroutine sets null after its own delay, whatever state is current at
     * that moment.
     */
    fun setPurchaseFailure(productPackage: ProductPackage) {
        viewModelScope.launch {
            _state.update {
                PurchaseState.Failure(productPackage, "")
            }
            delay(2000)
            _state.update {
                null
            }
        }
    }

    fun purchase(activity: Activity, productPackage: ProductPackage, onPurchaseSucceeded: () -> Unit) {
        viewModelScope.launch {
            // The popup-seen time is stored in epoch milliseconds before the purchase starts, so
            // it is written whatever the outcome.
            localStorage.setProductPopupSeenAt(Instant.now().toEpochMilli())
            _state.update {
                PurchaseState.Purchasing(productPackage)
            }
            // The callback outcome is encoded as a nullable Boolean: true means completed, false
            // means an error, and null means the user cancelled.
            callbackFlow {
                // turns the purchase callback into a flow, similar to a js promise;
                // awaitClose keeps the flow open so .collect suspends while waiting for the result
                Purchases.sharedInstance.purchase(
                    PurchaseParams
                        .Builder(activity, productPackage.rcPackage)
                        .build(),
                    object : PurchaseCallback {
                        override fun onCompleted(storeTransaction: StoreTransaction, customerInfo: CustomerInfo) {
                            // trySend is used because the SDK callback cannot suspend; it offers
                            // the value without blocking the caller's thread.
                            trySend(true)
                        }

                        override fun onError(error: PurchasesError, userCancelled: Boolean) {
                            println("Purchase result: $error - $userCancelled")

                            // Cancellation is kept apart from real errors so that a user who backs
                            // out sees no Failure state.
                            if (userCancelled) {
                                trySend(null)
                            } else {
                                trySend(false)
                            }

                        }
                    }
                )

                awaitClose { }
            }.collect { purchaseResult ->
                when (purchaseResult) {
                    true -> {
                        _state.update {
                            PurchaseState.Success(productPackage)
                        }
                        // The success callback runs after the state has become Success and before
                        // the purchase is logged to analytics.
                        onPurchaseSucceeded()
                        analyticsClient.logPurchase(productPackage)
                        delay(2000)
                    }
                    false -> {
                        _state.update {
                            PurchaseState.Failure(productPackage, "")
                        }
                        delay(2000)
                    }
                    // On cancellation no result state is shown, so the state goes straight from
                    // Purchasing to null.
                    null -> {}
                }
                // Runs after every branch, so each result ends with the state cleared back to
                // null.
                _state.update {
                    null
                }
            }
        }
    }
}
