/*
 * UI tests of the home screen's buttons and the discovery list, all run after a guest sign-in.
 * They cover the order of the listed streamers, the banner that opens the store, a private call
 * request from a streamer's detail screen, and blocking and reporting through the flag menu. The
 * helpers wait for a node before acting on it. listedStreamers reduces the screen's texts to the
 * known streamer names in the order they are drawn, so a test can compare the order directly.
 */
package com.braneno.app

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w360dp-h1600dp")
class HomeDiscoveryTest {
    @get:Rule(order = 0)
    val standIns = StandIns()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * These are the only texts listedStreamers keeps. Their order here is not the expected screen
     * order.
     */
    private val names = listOf("Lena", "Mira", "Sofia", "Ava", "Noor")

    /**
     * Waits up to 30 s until at least one node carries the description.
     */
    private fun waitForDescription(description: String) =
        compose.waitUntil(30_000) { compose.onAllNodesWithContentDescription(description).fetchSemanticsNodes().isNotEmpty() }

    /**
     * The single-node lookup fails when no node matches or when more than one node matches, so the
     * wait comes first.
     */
    private fun click(description: String) {
        waitForDescription(description)
        compose.onNodeWithContentDescription(description).performClick()
    }

    private fun openDiscovery() {
        compose.signInAsGuest()
        click("discovery_page")
        // The expected order puts Noor last, so waiting for her name shows that the list has
        // loaded.
        compose.waitForText("Noor")
    }

    /**
     * Filtering keeps the screen order: texts such as ["Discovery", "Lena", "Mira"] give ["Lena",
     * "Mira"].
     */
    private fun listedStreamers() = compose.screenTexts().filter { it in names }

    /**
     * Opens the flag menu, picks the action, waits for its confirmation and dismisses the
     * confirmation with OK.
     */
    private fun flag(action: String, message: String) {
        click("Flag Icon")
        compose.waitForText(action)
        compose.onNodeWithText(action).performClick()
        compose.waitForText(message)
        compose.onNodeWithText("OK").performClick()
    }

    @Before
    fun mediaPlays() = ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }

    @Test
    fun homeButtonsLeadWhereTheySay() {
        compose.signInAsGuest()
        // The guest's starting balance of 50 shows on home.
        compose.onNodeWithText("50").assertExists()
        compose.onNodeWithText("Women").performClick()
        compose.waitForText("Men")
        compose.onAllNodesWithText("Men")[0].performClick()
        // The picker has closed once "Women" is no longer drawn anywhere.
        compose.waitUntil { compose.onAllNodesWithText("Women").fetchSemanticsNodes().isEmpty() }
        click("product badge")
        compose.waitForText("Welcome Offer")
        compose.onAllNodesWithContentDescription("close").onFirst().performClick()
        compose.waitUntil { compose.onAllNodesWithText("Welcome Offer").fetchSemanticsNodes().isEmpty() }
        click("first week bonus badge")
        compose.waitForText("Check In")
        compose.onAllNodesWithContentDescription("close").onFirst().performClick()
        compose.waitUntil { compose.onAllNodesWithText("Check In").fetchSemanticsNodes().isEmpty() }
        click("populars")
        compose.waitForText("Noor")
        click("home")
        compose.waitForText("Video Call")
        compose.onNodeWithText("Video Call").performClick()
        compose.waitForText("Searching...")
    }

    @Test
    fun discoveryListsOnlineStreamersFirstThenHighlightsAndItsBannerOpensTheStore() {
        openDiscovery()
        // Sofia comes before Ava in names, but the screen must show Ava first, so the order
        // checked is the app's own.
        assertEquals(listOf("Lena", "Mira", "Ava", "Sofia", "Noor"), listedStreamers())
        click("banner")
        compose.waitForText("Welcome Offer")
    }

    @Test
    fun detailSendsAPrivateCallRequest() {
        openDiscovery()
        compose.onNodeWithText("Mira").performClick()
        // The price 40 appears as part of a longer text, so a substring match shows the detail
        // screen has loaded.
        compose.waitForText("40", substring = true)
        // A tap before GET id/{id} has answered is dropped (the screen shows no sign of it): tap as a person would again.
        repeat(20) {
            // Tapping stops once "Calling..." shows. The 20 tries allow about 5 s of sleeps plus
            // the idle waits.
            if (compose.onAllNodesWithText("Calling...").fetchSemanticsNodes().isEmpty()) {
                compose.onAllNodesWithText("Video Call").onFirst().performClick()
                Thread.sleep(250)
                compose.waitForIdle()
            }
        }
        compose.waitForText("Calling...")
    }

    @Test
    fun blockHidesAStreamerAndTheBlockedListUnblocksIt() {
        openDiscovery()
        compose.onNodeWithText("Lena").performClick()
        flag("Block", "The user has been blocked.")
        // The block is seen when the list is redrawn without Lena.
        compose.waitUntil(30_000) { "Lena" !in listedStreamers() }
        click("profile")
        click("Settings Icon")
        compose.waitForText("Blocked Users")
        compose.onNodeWithText("Blocked Users").performClick()
        compose.waitForText("Lena")
        compose.onNodeWithText("UNBLOCK").performClick()
        compose.waitForText("You haven't blocked anyone.")
        // Two back presses, sent through the dispatcher on the UI thread, leave the blocked list
        // and then the settings.
        repeat(2) { compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() } }
        click("discovery_page")
        compose.waitForText("Lena")
    }

    @Test
    fun reportShowsItsSuccessMessageAndTheNameOpensTheProfile() {
        openDiscovery()
        compose.onNodeWithText("Sofia").performClick()
        flag("Report", "Thank you. Your report has been sent.")
        // The flag icon is still there, so the report left the user on the detail screen.
        compose.onNodeWithContentDescription("Flag Icon").assertExists()
        // The first node with her name is the one that opens her profile, which shows her about
        // text.
        compose.onAllNodesWithText("Sofia")[0].performClick()
        compose.waitForText("Books, cats and long talks.")
    }
}
