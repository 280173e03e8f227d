package com.braneno.app

import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.braneno.backend.StandInBackend
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.models.Price
import com.revenuecat.purchases.models.StoreProduct
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class StoreBonusTest {
    @get:Rule(order = 0)
    val standIns = StandIns()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    @Before
    fun billingSellsTheBackendsProducts() {
        // What the store account would list: the backend's products under their billing ids (type prefix + name).
        Purchases.standInProducts += listOf(
            StoreProduct("standard_coins_100", "coins_100", Price("$1.99", 1_990_000, "USD")),
            StoreProduct("bestseller_coins_550", "coins_550", Price("$8.99", 8_990_000, "USD")),
            StoreProduct("welcome_welcome_300", "welcome_300", Price("$0.99", 990_000, "USD")),
        )
    }

    @After
    fun clear() {
        RewardedAd.standInFill = false
        RewardedAd.shown.clear()
        Purchases.standInPaid = false
        Purchases.standInProducts.clear()
        FirebaseRemoteConfig.getInstance().setStandInValue("ad_config", "")
    }

    /** Rewarded ads switched off by remote config: the first-week bonus is the ad-free check-in list. */
    private fun noAds() = FirebaseRemoteConfig.getInstance().setStandInValue(
        "ad_config",
        """{"bonus":{"is_available":false,"restricted_countries":[]},"free_call":{"is_available":false,"restricted_countries":[]},"chat":{"is_available":false,"restricted_countries":[]}}"""
    )

    private fun openFirstWeekBonus() {
        compose.onNodeWithContentDescription("first week bonus").performClick()
        compose.waitForText("FREE COINS")
        compose.onAllNodes(hasScrollToNodeAction() and hasAnyDescendant(hasText("FREE COINS"))).onFirst()
            .performScrollToNode(hasText("Check In"))
    }

    @Test
    fun storeListsProductsAndAnUnpaidPurchaseFails() {
        compose.openOwnProfile()
        compose.onNodeWithText("Get Coins").performClick()
        compose.waitForText("coins_550")
        compose.onNodeWithText("$1.99").assertExists()
        compose.onNodeWithText("coins_100").performClick()
        compose.waitForText("Purchase failed. Please try again.")
    }

    @Test
    fun aPaidPurchaseSucceedsAndIsReportedToAnalytics() {
        Purchases.standInPaid = true
        compose.openOwnProfile()
        compose.onNodeWithText("Get Coins").performClick()
        compose.waitForText("coins_550")
        compose.onNodeWithText("coins_550").performClick()
        compose.waitForText("Purchase successful!")
        assertTrue(Firebase.analytics.loggedEvents.any { it.name == "purchase" })
    }

    @Test
    fun checkInRaisesTheBalanceAndTheCollectedDayTellsSo() {
        noAds()
        val uid = compose.openOwnProfile()
        val before = StandInBackend.balanceOf(uid)!!
        openFirstWeekBonus()
        compose.onNodeWithText("Check In").performClick()
        compose.waitUntil(30_000) { StandInBackend.balanceOf(uid) == before + 5 }
        compose.waitForText((before + 5).toString())
        compose.onNodeWithContentDescription("Collected Bonus").performClick()
        compose.waitForText("You have already collected this bonus.")
    }

    @Test
    fun aWatchedAdCollectsTheBonus() {
        Purchases.standInProducts.clear() // no product popup over the bonus sheet
        RewardedAd.standInFill = true
        val uid = compose.openOwnProfile()
        val before = StandInBackend.balanceOf(uid)!!
        openFirstWeekBonus()
        compose.onNodeWithText("Check In").performClick()
        // The ad network verifies the watched ad with the backend, which collects the bonus of the pending view.
        compose.waitUntil(30_000) { ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); RewardedAd.shown.isNotEmpty() }
        StandInBackend.adRewardVerified(uid, RewardedAd.shown.last().serverSideVerificationOptions!!.customData!!)
        compose.waitForText((before + 10).toString())
    }

    @Test
    fun anAdThatDoesNotLoadCollectsNothing() {
        Purchases.standInProducts.clear() // no product popup over the bonus sheet
        val uid = compose.openOwnProfile()
        val before = StandInBackend.balanceOf(uid)!!
        openFirstWeekBonus()
        compose.onNodeWithText("Check In").performClick()
        compose.waitUntil(30_000) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
            ShadowToast.getTextOfLatestToast() == "The ad could not be loaded. Please try again later."
        }
        assertEquals(before, StandInBackend.balanceOf(uid))
    }

    @Test
    fun checkInAboveTheCoinThresholdIsRefused() {
        noAds()
        val uid = compose.openOwnProfile()
        StandInBackend.purchaseConfirmed(uid, 100)
        compose.waitForText(StandInBackend.balanceOf(uid).toString())
        openFirstWeekBonus()
        compose.onNodeWithText("Check In").performClick()
        compose.waitForText("Your balance is too high to collect this bonus.")
    }

    @Test
    fun productPopupShowsAtMostOnceInFiveMinutes() {
        compose.signInAsGuest()
        fun backToTheApp() = compose.activityRule.scenario.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED)
        backToTheApp()
        compose.waitForTextAsTimePasses("welcome_300")
        // Tapping the offer buys it: billing answers unpaid.
        compose.onNodeWithText("welcome_300").performClick()
        compose.waitForText("Purchase failed. Please try again.")
        backToTheApp()
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        compose.waitForIdle()
        assertTrue(compose.onAllNodesWithText("welcome_300").fetchSemanticsNodes().isEmpty())
    }
}
