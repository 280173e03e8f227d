/*
 * Sends user properties and named events to Firebase Analytics. Every call fetches the instance
 * lazily and uses a safe call on it, so all logging becomes a no-op when Firebase cannot start.
 * Most events carry string parameters, with Booleans and ids turned into text. Purchases are
 * logged twice with the same parameters: once as a generic "purchase" event and once under a name
 * built from the app flavor.
 */
package com.braneno.app.core.presentation

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ParametersBuilder
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.braneno.app.core.domain.models.BonusItem
import com.braneno.app.core.domain.models.ProductPackage
import com.braneno.app.core.domain.models.enums.AppSource
import com.braneno.app.core.domain.models.enums.FirstWeekBonusPopupSource

class FirebaseAnalyticsClient {
    /**
     * The lazy block runs once, on first use, and the result (possibly null) is cached for later
     * calls.
     */
    private val analyticsLazy: FirebaseAnalytics? by lazy {
        try {
            // Falls back to null when Firebase can't be initialized
            Firebase.analytics
        } catch (_: Exception) {
            null
        }
    }

    private fun getAnalytics() = analyticsLazy

    fun setUserId(id: String) {
        getAnalytics()?.setUserId(id)
    }

    /**
     * User properties take strings only, so the balance is stored as text, e.g. 250 becomes "250".
     */
    fun setBalance(balance: Int) {
        getAnalytics()?.setUserProperty("balance", balance.toString())
    }

    fun setTotalPurchase(totalPurchase: Int) {
        getAnalytics()?.setUserProperty("total_purchase", totalPurchase.toString())
    }

    fun logScreenEnter(screenName: String, extras: Map<String, String>) {
        getAnalytics()?.logEvent("screen_enter") {
            param("screen_name", screenName)
            extras.forEach { param(it.key, it.value) }
        }
    }

    fun logScreenExit(screenName: String, duration: Long, extras: Map<String, String>) {
        getAnalytics()?.logEvent("screen_exit") {
            param("screen_name", screenName)
            param("duration", duration)
            extras.forEach { param(it.key, it.value) }
        }
    }

    fun logPurchase(productPackage: ProductPackage) {
        // The price arrives in micros. For example, 4_990_000 micros times 1.0, divided by
        // 1_000_000, gives 4.99. The 1.0 forces floating-point division.
        val value = productPackage.rcPackage.price.amountMicros * 1.0 / 1_000_000
        val source = AppSource.fromFlavor().name.lowercase()
        // For example, an AppSource named FUNLIVE produces the event name
        // "purchase_funlive_mobile".
        val purchaseSource = "purchase_${source}_mobile"
        getAnalytics()?.logEvent("purchase") {
            logPurchaseParams(productPackage, value)
        }

        getAnalytics()?.logEvent(purchaseSource) {
            logPurchaseParams(productPackage, value)
        }
    }

    /**
     * This is an extension on ParametersBuilder, so both logEvent blocks add the same four
     * parameters.
     */
    private fun ParametersBuilder.logPurchaseParams(pp: ProductPackage, value: Double) {
        param("item_id", pp.product.id.toString())
        param("item_name", pp.product.name)
        param("value", value)
        param("currency", pp.rcPackage.price.currencyCode)
    }

    fun logAdBonusPopupView(source: FirstWeekBonusPopupSource, availableBonus: BonusItem?) {
        getAnalytics()?.logEvent("ad_bonus_popup_view") {
            param("source", source.name)
            // Logged as the string "true" or "false", not as a Boolean parameter.
            param(
                "is_available",
                (availableBonus != null).toString()
            )
            // bonus_id is present only when is_available is "true".
            if (availableBonus != null) {
                param("bonus_id", availableBonus.id.toString())
            }
        }
    }

    fun logAdBonusPopupClick(source: FirstWeekBonusPopupSource?, bonus: BonusItem) {
        getAnalytics()?.logEvent("ad_bonus_popup_click") {
            // A null source is still logged, under the name "unknown".
            param("source", source?.name ?: "unknown")
            param("bonus_id", bonus.id.toString())
        }
    }

    fun logGetAdBonusPopupView(streamerId: String) {
        getAnalytics()?.logEvent("get_ad_bonus_popup_view") {
            param("streamer_id", streamerId)
        }
    }

    fun logGetAdBonusPopupClick(streamerId: String) {
        getAnalytics()?.logEvent("get_ad_bonus_popup_click") {
            param("streamer_id", streamerId)
        }
    }

    fun logWatchAdButtonFreeCallView(streamerId: String) {
        getAnalytics()?.logEvent("watch_ad_button_free_call_view") {
            param("streamer_id", streamerId)
        }
    }

    fun logWatchAdButtonFreeCallClick(streamerId: String) {
        getAnalytics()?.logEvent("watch_ad_button_free_call_click") {
            param("streamer_id", streamerId)
        }
    }

    fun logWatchAdButtonMessageView(streamerId: String, hasPreviousMessage: Boolean) {
        getAnalytics()?.logEvent("watch_ad_button_message_view") {
            param("streamer_id", streamerId)
            // The Boolean is sent as text, matching is_available in the bonus popup events.
            param("has_previous_message", hasPreviousMessage.toString())
        }
    }

    fun logWatchAdButtonMessageClick(streamerId: String, hasPreviousMessage: Boolean) {
        getAnalytics()?.logEvent("watch_ad_button_message_click") {
            param("streamer_id", streamerId)
            param("has_previous_message", hasPreviousMessage.toString())
        }
    }
}
