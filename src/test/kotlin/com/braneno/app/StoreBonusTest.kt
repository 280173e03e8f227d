package com.braneno.app

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.test.core.app.ApplicationProvider
import coil.Coil
import com.google.android.gms.ads.MobileAds
import com.google.android.ump.UserMessagingPlatform
import java.time.Duration
import java.time.Instant
import java.time.LocalTime
import java.time.ZoneOffset
import kotlin.math.roundToLong
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasContentDescription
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
import com.braneno.app.core.data.remote.dto.AdRewardDto
import com.braneno.backend.StandInBackend
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.revenuecat.purchases.Purchases
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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

    @After
    fun clear() {
        RewardedAd.standInFill = false
        RewardedAd.shown.clear()
        Purchases.standInPaid = false
        FirebaseRemoteConfig.getInstance().setStandInValue("ad_config", "")
    }

    /** Rewarded ads switched off by remote config: the first-week bonus is the ad-free check-in list. */
    private fun noAds() = FirebaseRemoteConfig.getInstance().setStandInValue(
        "ad_config",
        """{"bonus":{"is_available":false,"restricted_countries":[]},"free_call":{"is_available":false,"restricted_countries":[]},"chat":{"is_available":false,"restricted_countries":[]}}"""
    )

    /** Opens the first-week bonus from the profile row and scrolls down to its check-in button. */
    private fun openFirstWeekBonus() {
        compose.onNodeWithContentDescription("first week bonus").performClick()
        compose.waitForText("FREE COINS")
        compose.onAllNodes(hasScrollToNodeAction() and hasAnyDescendant(hasText("FREE COINS"))).onFirst()
            .performScrollToNode(hasText("Get Coins"))
    }

    private fun closeSheet() {
        compose.onAllNodesWithContentDescription("close").onFirst().performClick()
        compose.waitUntil(30_000) { compose.onAllNodesWithContentDescription("close").fetchSemanticsNodes().isEmpty() }
    }

    /** Checks in the day's bonus as soon as the list the sheet fetched on opening allows it. */
    private fun checkIn(uid: String) {
        val before = StandInBackend.balanceOf(uid)!!
        openFirstWeekBonus()
        compose.waitForText("Check In")
        compose.onNodeWithText("Check In").performClick()
        compose.waitUntil(30_000) { StandInBackend.balanceOf(uid)!! > before }
    }

    /** When the free-bonus reminders are due, in minutes from now. */
    private fun reminderMinutes(): List<Long> =
        shadowOf(context.getSystemService(AlarmManager::class.java)).scheduledAlarms
            .map { ((it.triggerAtTime - System.currentTimeMillis()) / 60_000.0).roundToLong() }.sorted()

    private val context: Context get() = ApplicationProvider.getApplicationContext()

    private fun showsText(pattern: Regex) = compose.screenTexts().any { it.matches(pattern) }

    @Test
    fun storeListsProductsAndAnUnpaidPurchaseFails() {
        compose.openOwnProfile()
        compose.onNodeWithText("Get Coins").performClick()
        compose.waitForText("coins_1200")
        // products.json's packages with the billing catalogue's prices
        for (price in listOf("$1.99", "$8.99", "$17.99")) compose.onNodeWithText(price).assertExists()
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
        compose.waitUntil(30_000) { compose.onAllNodesWithContentDescription("Collected Bonus").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Collected Bonus").performClick()
        compose.waitForText("You have already collected this bonus.")
    }

    @Test
    fun aWatchedAdCollectsTheBonus() {
        Purchases.standInProducts.clear() // no product popup over the bonus sheet
        RewardedAd.standInFill = true
        val starts = MobileAds.initializeCount
        val uid = compose.openOwnProfile()
        val before = StandInBackend.balanceOf(uid)!!
        openFirstWeekBonus()
        compose.onNodeWithText("Check In").performClick()
        assertTrue(MobileAds.initializeCount > starts) // ads on (no ad_config): the ads SDK started with the user
        // The ad network verifies the watched ad with the backend, which collects the bonus of the pending view.
        compose.waitUntil(30_000) { ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); RewardedAd.shown.isNotEmpty() }
        StandInBackend.adRewardVerified(uid, RewardedAd.shown.last().serverSideVerificationOptions!!.customData!!)
        compose.waitForText((before + 10).toString())
        assertTrue(AdRewardDto.BonusType.AdBonus.getAdUnitId() in RewardedAd.loadRequests)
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
    fun theWeeksLastCheckInStartsTheSixHourTimerAndItsReminders() {
        noAds()
        Purchases.standInProducts.clear() // no product popup over the bonus sheet
        val uid = compose.openOwnProfile()
        assertEquals(listOf(30L, 12 * 60L, 24 * 60L), reminderMinutes()) // scheduled on signing in
        for (day in 1..7) {
            if (day > 1) StandInBackend.advanceClock(Duration.ofDays(1))
            checkIn(uid)
            closeSheet()
        }
        assertEquals(listOf(6 * 60L, 24 * 60L, 48 * 60L), reminderMinutes())
        compose.onNodeWithContentDescription("home").performClick()
        compose.waitUntil(30_000) { showsText(Regex("0(6:00|5:59):\\d\\d")) } // the badge counts the six hours down
        // The first reminder comes due: its notification is posted.
        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
        alarms.fireAlarm(alarms.scheduledAlarms.minBy { it.triggerAtTime })
        ShadowLooper.idleMainLooper()
        val notification = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals(context.getString(R.string.free_coin_notification_text_1), notification.extras.getString(Notification.EXTRA_TEXT))
    }

    /**
     * The sheet counts the wait down on the device; when it reaches zero before the server's clock does, the check-in
     * is refused: 104 on the day of the last check-in, 106 after midnight but within six hours of it.
     */
    @Test
    fun aCheckInTheServerRefusesAsTooEarlyShowsWhy() {
        noAds()
        Purchases.standInProducts.clear()
        val uid = compose.openOwnProfile()
        var offset = Duration.ZERO // the backend's clock runs this far ahead
        fun serverAt(time: LocalTime) {
            val now = Instant.now().plus(offset)
            var at = now.atZone(ZoneOffset.UTC).toLocalDate().atTime(time).toInstant(ZoneOffset.UTC)
            if (at.isBefore(now)) at = at.plus(Duration.ofDays(1))
            offset += Duration.between(now, at)
            StandInBackend.advanceClock(Duration.between(now, at))
        }
        fun checkInWhenTheSheetsCountdownEnds() {
            openFirstWeekBonus()
            compose.waitUntil(30_000) { showsText(Regex("0[0-2]:\\d\\d")) } // the fetched wait, minutes:seconds
            ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES)
            compose.waitForTextAsTimePasses("Check In")
            compose.onNodeWithText("Check In").performClick()
        }
        serverAt(LocalTime.of(18, 1))
        checkIn(uid) // the next one may come at 00:01
        closeSheet()
        serverAt(LocalTime.of(23, 59))
        checkInWhenTheSheetsCountdownEnds()
        compose.waitForText("You have already collected this bonus.")
        closeSheet()
        serverAt(LocalTime.of(0, 0, 10))
        checkInWhenTheSheetsCountdownEnds()
        compose.waitForText("Available in 0 min")
    }

    /** Ads switched off for every placement by remote config: consent is still gathered, the ads SDK is not started. */
    @Test
    fun adConfigWithoutPlacementsKeepsTheAdsSdkFromStarting() {
        val consent = UserMessagingPlatform.getConsentInformation(context)
        val (updates, starts) = consent.updateCount to MobileAds.initializeCount
        noAds()
        compose.openOwnProfile()
        compose.waitUntil(30_000) { consent.updateCount > updates }
        ShadowLooper.idleMainLooper()
        assertEquals(starts, MobileAds.initializeCount)
        openFirstWeekBonus()
        compose.waitForText("Check In")
        assertTrue(compose.onAllNodesWithContentDescription("Collect Bonus").fetchSemanticsNodes().isEmpty()) // no ad before it
    }

    /** Leaving a public call offers the bonus popup (ads on); its card opens the first-week bonus. */
    @Test
    fun theBonusPopupAfterAPublicCallOpensTheFirstWeekBonus() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        Purchases.standInProducts.clear()
        compose.signInAsGuest()
        compose.joinPickedStreamer()
        compose.onAllNodesWithContentDescription("close")[0].tap()
        compose.onNodeWithText("Yes").tap()
        compose.waitForText("Bonus!")
        compose.onNodeWithText("You have earned free coins.").assertExists()
        compose.onNodeWithText("Get Now").performClick()
        compose.waitForText("FREE COINS")
        assertTrue(compose.onAllNodesWithText("Bonus!").fetchSemanticsNodes().isEmpty())
    }

    /** GET gifts: their media land in the image cache (keyed by gift id), and the call's gift sheet lists them with prices. */
    @Test
    fun giftsLoadIntoTheCallsGiftSheetAndTheirMediaAreCached() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        Purchases.standInProducts.clear()
        compose.signInAsGuest()
        val gifts = mapOf("Rose" to "10", "Heart" to "25", "Teddy" to "50", "Diamond" to "200")
        val cache = Coil.imageLoader(context).diskCache!!
        compose.waitUntil(30_000) { (1..gifts.size).all { id -> cache.openSnapshot("$id")?.use { true } == true } }
        compose.joinPickedStreamer()
        compose.onAllNodesWithContentDescription("chat")[1].tap() // the gift button
        compose.waitUntil(30_000) { compose.onAllNodesWithContentDescription("Diamond").fetchSemanticsNodes().isNotEmpty() }
        gifts.forEach { (name, price) -> compose.onNode(hasContentDescription(name) and hasText(price)).assertExists() }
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
    fun aCheckInThatFailsSaysItFailed() {
        noAds()
        compose.openOwnProfile()
        openFirstWeekBonus()
        StandInBackend.stop() // the server can no longer be reached
        compose.onNodeWithText("Check In").performClick()
        compose.waitForText("The bonus could not be collected. Please try again.")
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
