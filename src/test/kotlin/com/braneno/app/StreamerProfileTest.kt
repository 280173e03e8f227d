package com.braneno.app

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.braneno.backend.StandInBackend
import com.google.android.gms.ads.rewarded.RewardedAd
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class StreamerProfileTest {
    @get:Rule(order = 0)
    val standIns = StandIns()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    @After
    fun noFill() {
        RewardedAd.standInFill = false
        RewardedAd.shown.clear()
    }

    /** Opens a locked item of the grid in the slider. The grid alternates photos and videos: Lena's paid video (50 coins) comes first, her paid photo (30) second. */
    private fun openPaidItem(index: Int) {
        compose.waitUntil(30_000) { compose.onAllNodesWithContentDescription("Paid Media").fetchSemanticsNodes().size > index }
        compose.onAllNodesWithContentDescription("Paid Media")[index].performClick()
        compose.waitForText("Watch an Ad to Unlock")
    }

    @Test
    fun profileShowsTheStreamerAndFollowChangesTheFollowerCount() {
        compose.openStreamerProfile("Lena")
        compose.onNodeWithText("Painter, night owl, coffee first.").assertExists()
        compose.onNodeWithText("3 Following").assertExists()
        compose.onNodeWithText("120 Followers").assertExists()
        compose.onNodeWithText("Follow").performClick()
        compose.waitForText("121 Followers")
        compose.onNodeWithText("Following").performClick()
        compose.waitForText("120 Followers")
    }

    @Test
    fun coinsBuyAPaidPhotoAndTheStoreOpensWhenTheBalanceIsShort() {
        val uid = compose.openStreamerProfile("Lena")
        val balance = StandInBackend.balanceOf(uid)!!
        openPaidItem(1)
        // The second button under a locked item buys it with coins; the bought photo offers its download.
        compose.onAllNodesWithText("Watch an Ad to Unlock")[1].performClick()
        compose.waitForText("Watch an ad to download")
        assertEquals(balance - 30, StandInBackend.balanceOf(uid))
        compose.onNodeWithContentDescription("Close").performClick()
        openPaidItem(0)
        compose.onAllNodesWithText("Watch an Ad to Unlock")[1].performClick()
        // Not enough coins for the video: the special store opens and nothing is charged.
        compose.waitForText("Welcome Offer")
        assertEquals(balance - 30, StandInBackend.balanceOf(uid))
    }

    @Test
    fun aRewardedAdUnlocksAPaidPhoto() {
        RewardedAd.standInFill = true
        val uid = compose.openStreamerProfile("Lena")
        openPaidItem(1)
        compose.onAllNodesWithText("Watch an Ad to Unlock")[0].performClick()
        // The ad network verifies the watched ad with the backend (server-side verification).
        compose.waitUntil(30_000) { RewardedAd.shown.isNotEmpty() }
        StandInBackend.adRewardVerified(uid, RewardedAd.shown.last().serverSideVerificationOptions!!.customData!!)
        compose.waitForTextAsTimePasses("Watch an ad to download")
    }
}
