package com.braneno.app

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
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
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

/** Lets the app's own timers (view-model delays on the main looper) run as if [seconds] went by. */
fun passTime(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

/** Clicks through the node's own click action (parts of the call screens lie outside Robolectric's small window). */
fun SemanticsNodeInteraction.tap() = performSemanticsAction(SemanticsActions.OnClick)

val uid: String get() = FirebaseAuth.getInstance().currentUser!!.uid

/** Ad placements as remote config gives them (ad_config). */
fun adConfig(bonus: Boolean, freeCall: Boolean) = FirebaseRemoteConfig.getInstance().setStandInValue(
    "ad_config",
    """{"bonus":{"is_available":$bonus,"restricted_countries":[]},"free_call":{"is_available":$freeCall,"restricted_countries":[]},"chat":{"is_available":true,"restricted_countries":[]}}"""
)

@RunWith(AndroidJUnit4::class)
class PublicCallTest {
    @get:Rule(order = 0)
    val standIns = StandIns()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    @Before
    fun mediaPlays() = ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }

    /** Home's Video Call -> search until a streamer is picked; returns the picked streamer's name. */
    private fun searchUntilPicked(): String {
        compose.onNodeWithText("Video Call").performClick()
        compose.waitForText("Searching...")
        passTime(7)
        compose.waitForText("Next")
        return compose.screenTexts().first()
    }

    private fun joinPickedStreamer(): String {
        val name = searchUntilPicked()
        compose.onNodeWithText("Video Call").performClick()
        compose.waitForText("Private Show")
        compose.waitUntil(10_000) { RtcEngine.current?.channelId != null }
        return name
    }

    @Test
    fun searchJoinsALiveStreamersPublicCallWithChatAndFollow() {
        compose.signInAsGuest()
        val name = joinPickedStreamer()
        val engine = RtcEngine.current!!
        assertEquals(Constants.CLIENT_ROLE_AUDIENCE, engine.options!!.clientRoleType)
        val roomId = engine.channelId!!
        compose.waitUntil(10_000) {
            FirebaseFirestore.getInstance().collection("rooms/$roomId/participants").get().result.documents.any { it.id == uid }
        }
        assertEquals(40, StandInBackend.balanceOf(uid))
        passTime(6) // the auto message comes after 5 s
        compose.waitForText("$name: ", substring = true)
        compose.onAllNodesWithContentDescription("chat")[0].tap()
        compose.onNode(hasSetTextAction()).performTextInput("hello from the call")
        compose.onNodeWithContentDescription("send").tap()
        compose.waitForText("hello from the call", substring = true)
        compose.onNodeWithText("Follow").tap()
        compose.waitForText("Following")
    }
}
