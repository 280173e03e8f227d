/*
 * Runs Compose UI tests against MainActivity under Robolectric for a streamer's profile:
 * following, paying for locked media with coins, unlocking it through rewarded ads, call requests,
 * the photo slider and video player, and downloads. Each test opens a profile with
 * compose.openStreamerProfile, whose result is used as the user id for StandInBackend. It then
 * finds nodes by visible text or content description and waits for the screen to update. Results
 * are checked against StandInBackend balances, RewardedAd.shown, Firestore documents or the shadow
 * DownloadManager.
 */
package com.braneno.app

import android.app.DownloadManager
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.braneno.backend.StandInBackend
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class StreamerProfileTest {
    /**
     * The lower order makes this rule wrap the compose rule, so it is set up before MainActivity
     * launches and torn down after the activity closes.
     */
    @get:Rule(order = 0)
    val standIns = StandIns()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Runs after every test so that state from one test does not leak into the next. Otherwise an
     * ad fill switched on here would stay on, and old entries in RewardedAd.shown would end the
     * isNotEmpty waits of later tests too early.
     */
    @After
    fun noFill() {
        RewardedAd.standInFill = false
        RewardedAd.shown.clear()
    }

    /** Opens a locked item of the grid in the slider. The grid alternates photos and videos: Lena's paid video (50 coins) comes first, her paid photo (30) second. */
    private fun openPaidItem(index: Int) {
        // The grid loads asynchronously, so this waits up to 30 s for more than index locked
        // items; for example, index 1 needs at least two "Paid Media" nodes.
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
        // Following adds one to 120, and the button's label becomes "Following"; clicking it again
        // brings the count back to 120.
        compose.onNodeWithText("Follow").performClick()
        compose.waitForText("121 Followers")
        compose.onNodeWithText("Following").performClick()
        compose.waitForText("120 Followers")
    }

    @Test
    fun coinsBuyAPaidPhotoAndTheStoreOpensWhenTheBalanceIsShort() {
        val uid = compose.openStreamerProfile("Lena")
        // The !! fails the test at once if StandInBackend holds no balance for this user.
        val balance = StandInBackend.balanceOf(uid)!!
        openPaidItem(1)
        // The second button under a locked item buys it with coins; the bought photo offers its download.
        compose.onAllNodesWithText("Watch an Ad to Unlock")[1].performClick()
        compose.waitForText("Watch an ad to download")
        // The paid photo costs 30, so a starting balance of b must drop to exactly b - 30.
        assertEquals(balance - 30, StandInBackend.balanceOf(uid))
        compose.onNodeWithContentDescription("Close").performClick()
        // Index 0 is the paid video, which costs 50.
        openPaidItem(0)
        compose.onAllNodesWithText("Watch an Ad to Unlock")[1].performClick()
        // Not enough coins for the video: the special store opens and nothing is charged.
        compose.waitForText("Welcome Offer")
        // The balance is still b - 30, so the failed video purchase charged nothing.
        assertEquals(balance - 30, StandInBackend.balanceOf(uid))
    }

    @Test
    fun aRewardedAdUnlocksAPaidPhoto() {
        // With fill on, the first button under a locked item can show an ad.
        RewardedAd.standInFill = true
        val uid = compose.openStreamerProfile("Lena")
        openPaidItem(1)
        // Index 0 is the ad button; index 1 would buy with coins instead.
        compose.onAllNodesWithText("Watch an Ad to Unlock")[0].performClick()
        // The ad network verifies the watched ad with the backend (server-side verification).
        compose.waitUntil(30_000) { RewardedAd.shown.isNotEmpty() }
        // Passes the backend the customData that the app attached to the ad it showed. The !!
        // calls fail the test if the app set no verification options or no custom data.
        StandInBackend.adRewardVerified(uid, RewardedAd.shown.last().serverSideVerificationOptions!!.customData!!)
        compose.waitForTextAsTimePasses("Watch an ad to download")
    }

    /** Lena's slider runs photo, paid video, photo, paid photo: from the paid video two swipes bring the paid photo, which the ad unlocks. */
    @Test
    fun theSliderUnlocksThePageOnScreenNotTheOneOpened() {
        RewardedAd.standInFill = true
        compose.openStreamerProfile("Lena")
        openPaidItem(0)
        // Several nodes may scroll horizontally; the test takes the last one in the tree to be the
        // slider.
        val slider = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.HorizontalScrollAxisRange)).onLast()
        // Starting from the paid video (page 2), two left swipes reach page 4, the paid photo.
        repeat(2) { slider.performTouchInput { swipeLeft() } }
        compose.waitForText("Exclusive Photo")
        compose.onAllNodesWithText("Watch an Ad to Unlock")[0].performClick()
        compose.waitUntil(30_000) { RewardedAd.shown.isNotEmpty() }
        // This is a plain text match, so it only passes if the JSON has no space after the colon.
        // It shows that the ad carries the id of the page on screen, not that of the video opened
        // first.
        assertTrue("\"bonus_id\":2001" in RewardedAd.shown.last().serverSideVerificationOptions!!.customData!!)
    }

    @Test
    fun callShowsTheCallingPopupWithItsRequest() {
        compose.openStreamerProfile("Mira") // 40 per minute; the balance is 50
        // More than one node can read "Video Call"; the test clicks the last one.
        compose.onAllNodesWithText("Video Call").onLast().performClick()
        compose.waitForTextAsTimePasses("Calling...")
        val requests = FirebaseFirestore.getInstance().collection("streamers/strm-mira-02/requests").get().result.documents
        // The request the call created must still be "pending" while the calling popup shows.
        assertEquals("pending", requests.single { it.data!!["user_id"] == uid }.data!!["status"])
    }

    @Test
    fun aPhotoOpensInTheSliderAndAVideoInThePlayer() {
        compose.openStreamerProfile("Mira") // a free photo, then a free video
        // Waits for exactly two nodes, matching Mira's two free items.
        compose.waitUntil(30_000) { compose.onAllNodesWithContentDescription("Streamer images").fetchSemanticsNodes().size == 2 }
        // The first item is the photo; the slider shows it as "Large User Photo".
        compose.onAllNodesWithContentDescription("Streamer images")[0].performClick()
        compose.waitUntil(30_000) { compose.onAllNodesWithContentDescription("Large User Photo").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Close").performClick()
        // The second item is the video. A play icon comes first, and "Close Video" shows that the
        // player itself is open.
        compose.onAllNodesWithContentDescription("Streamer images")[1].performClick()
        compose.waitUntil(30_000) { compose.onAllNodesWithContentDescription("Play Video Icon").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Play Video Icon").performClick()
        compose.waitUntil(30_000) { compose.onAllNodesWithContentDescription("Close Video").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun aBoughtPhotoDownloadsThroughTheDownloadManagerAfterAnAd() {
        // Downloading a bought photo needs an ad, so the fill must be on.
        RewardedAd.standInFill = true
        compose.openStreamerProfile("Lena")
        openPaidItem(1)
        // Index 1 buys the photo with coins; the photo page then offers its download.
        compose.onAllNodesWithText("Watch an Ad to Unlock")[1].performClick()
        compose.waitForText("Watch an ad to download")
        compose.onNodeWithText("Watch an ad to download").performClick()
        val downloads = shadowOf(compose.activity.getSystemService(DownloadManager::class.java))
        // The wait needs exactly one request: if a second download were enqueued, the test would
        // time out.
        compose.waitUntil(30_000) { passTime(1); downloads.requestCount == 1 }
        // firstNotNullOf throws NoSuchElementException if none of the ids 0 to 9 holds a request.
        val request = (0L..9L).firstNotNullOf { downloads.getRequest(it) } // ids count on within the JVM
        // The download must point at Lena's paid photo file.
        assertTrue(shadowOf(request).uri.toString().endsWith("lena-paid-1.jpg"))
    }
}
