package com.braneno.app

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.Lifecycle
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.braneno.backend.StandInBackend
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import io.agora.rtc2.Constants
import io.agora.rtc2.RtcEngine
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import com.braneno.app.core.data.remote.dto.AdRewardDto
import com.braneno.app.core.domain.models.AdReward
import com.braneno.app.core.domain.models.enums.AppSource
import com.google.android.gms.ads.rewarded.RewardedAd
import kotlinx.serialization.json.Json
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

/** Lets the app's own timers (view-model delays on the main looper) run as if [seconds] went by. */
fun passTime(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

/** Clicks through the node's own click action (parts of the call screens lie outside Robolectric's small window). */
fun SemanticsNodeInteraction.tap() = performSemanticsAction(SemanticsActions.OnClick)

/** The call goes on: the backend's clock and the app's timers move 21 s at a time, so the app's 20 s pings keep it alive. */
fun callGoesOn(seconds: Long) = repeat((seconds / 21).toInt()) {
    StandInBackend.advanceClock(Duration.ofSeconds(21))
    passTime(21)
    Thread.sleep(500) // the ping reaches the backend
}

val uid: String get() = FirebaseAuth.getInstance().currentUser!!.uid

/** Ad placements as remote config gives them (ad_config). */
fun adConfig(bonus: Boolean, freeCall: Boolean) = FirebaseRemoteConfig.getInstance().setStandInValue(
    "ad_config",
    """{"bonus":{"is_available":$bonus,"restricted_countries":[]},"free_call":{"is_available":$freeCall,"restricted_countries":[]},"chat":{"is_available":true,"restricted_countries":[]}}"""
)

/** Home's Video Call -> search until a streamer is picked; returns the picked streamer's name. */
fun ComposeTestRule.searchUntilPicked(): String {
    onNodeWithText("Video Call").performClick()
    waitForText("Searching...")
    return waitUntilPicked()
}

/** Lets the search run until it stops on a streamer; returns the name. */
fun ComposeTestRule.waitUntilPicked(): String {
    waitUntil(30_000) { passTime(1); onAllNodesWithText("Next").fetchSemanticsNodes().isNotEmpty() }
    return screenTexts().first()
}

fun ComposeTestRule.joinPickedStreamer(): String {
    val name = searchUntilPicked()
    onNodeWithText("Video Call").performClick()
    waitForText("Private Show")
    waitUntil(30_000) { RtcEngine.current?.channelId != null }
    return name
}

@RunWith(AndroidJUnit4::class)
class PublicCallTest {
    @get:Rule(order = 0)
    val standIns = StandIns()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    @Before
    fun mediaPlays() = ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }

    @Test
    fun searchJoinsALiveStreamersPublicCallWithChatAndFollow() {
        StandInBackend.setStreamerOnline("strm-ava-04", false) // the one live streamer without auto messages
        compose.signInAsGuest()
        val name = compose.joinPickedStreamer()
        val engine = RtcEngine.current!!
        assertEquals(Constants.CLIENT_ROLE_AUDIENCE, engine.options!!.clientRoleType)
        val roomId = engine.channelId!!
        compose.waitUntil(30_000) {
            FirebaseFirestore.getInstance().collection("rooms/$roomId/participants").get().result.documents.any { it.id == uid }
        }
        assertEquals(25, StandInBackend.balanceOf(uid)) // 50 less the first minute at 25
        passTime(6) // the auto message comes after 5 s
        compose.waitForText("$name: ", substring = true)
        compose.onAllNodesWithContentDescription("chat")[0].tap()
        compose.onNode(hasSetTextAction()).performTextInput("hello from the call")
        compose.onNodeWithContentDescription("send").tap()
        compose.waitForText("hello from the call", substring = true)
        compose.onNodeWithText("Follow").tap()
        compose.waitForText("Following")
    }

    /** Back is blocked in a call, so closing the app is what clears its view model without the close button. */
    @Test
    fun closingTheAppDuringACallLeavesTheChannelAndDestroysTheEngine() {
        compose.signInAsGuest()
        compose.joinPickedStreamer()
        val engine = RtcEngine.current!!
        compose.activityRule.scenario.moveToState(Lifecycle.State.DESTROYED)
        assertTrue("leaveChannel()" in engine.calls)
        assertEquals(null, RtcEngine.current)
    }

    @Test
    fun endingTheCallAtTheFreeFlowBreakPointShowsTheFreeCallEndedPopup() {
        compose.signInAsGuest()
        adConfig(bonus = false, freeCall = true)
        StandInBackend.purchaseConfirmed(uid, 30) // 80 coins: two minutes at 25 leave 30
        val name = compose.joinPickedStreamer()
        val engine = RtcEngine.current!!
        callGoesOn(105) // the pings charge the second minute, not yet the third
        compose.waitForText("30")
        compose.onAllNodesWithContentDescription("close")[0].tap()
        compose.onNodeWithText("Yes").tap()
        compose.waitForText("The streamer is online. Send a message!")
        compose.waitForText(name)
        assertTrue("leaveChannel()" in engine.calls)
        assertEquals(null, RtcEngine.current) // the engine is destroyed
    }

    /** The call runs until the balance is spent: each ping charges the minutes begun until the balance is short, the call ends, search opens. */
    private fun spendTheBalanceInACallThenSearchAgain() {
        compose.joinPickedStreamer()
        callGoesOn(21 * 18)
        compose.waitUntilPicked()
        assertEquals(0, StandInBackend.balanceOf(uid))
    }

    @Test
    fun aRewardedAdForAFreeCallLetsTheUserJoinAgain() {
        RewardedAd.standInFill = true
        compose.signInAsGuest()
        adConfig(bonus = false, freeCall = true)
        spendTheBalanceInACallThenSearchAgain()
        compose.waitForText("Watch an ad for a free call")
        compose.onNodeWithText("Watch an ad for a free call").performClick()
        compose.waitUntil(30_000) { AdRewardDto.BonusType.FreeCallAdBonus.getAdUnitId() in RewardedAd.loadRequests }
        // the ad network's server-side verification reaches the backend with the reward the app gave the ad
        val reward = AdReward(0, AdRewardDto.BonusType.FreeCallAdBonus, AppSource.fromFlavor()).getDto()
        StandInBackend.adRewardVerified(uid, Json.encodeToString(AdRewardDto.serializer(), reward))
        compose.waitForText("Video Call")
        compose.onNodeWithText("Video Call").performClick()
        compose.waitForText("Private Show")
    }

    @Test
    fun joiningWithoutEnoughBalanceOpensTheOutOfCoinOffer() {
        compose.signInAsGuest()
        adConfig(bonus = false, freeCall = false)
        spendTheBalanceInACallThenSearchAgain()
        compose.onNodeWithText("Video Call").performClick()
        compose.waitForText("You don't have enough coins for a call.")
    }

    @After
    fun noFill() {
        RewardedAd.standInFill = false
    }
}
