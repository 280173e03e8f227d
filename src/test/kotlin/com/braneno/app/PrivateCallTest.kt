/*
 * Tests private calls requested from a public call. An approved request opens the call with the
 * user as broadcaster. A rejected request shows its message and closes. A cancel marks the request
 * cancelled. A gift above the balance, or a request from discovery above the balance, opens the
 * store instead. requestPrivateCall signs in, joins a searched streamer's public call and sets the
 * balance to the streamer's price plus 10. request() then polls Firestore for the user's request
 * document, whose id and room are used to answer it as the streamer and to check the engine's
 * channel.
 */
package com.braneno.app

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.braneno.backend.StandInBackend
import com.google.firebase.firestore.FirebaseFirestore
import io.agora.rtc2.Constants
import io.agora.rtc2.RtcEngine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(AndroidJUnit4::class)
class PrivateCallTest {
    @get:Rule(order = 0)
    val standIns = StandIns()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    @Before
    fun mediaPlays() = ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }

    /** The user's call request as the streamer sees it: streamers/{id}/requests/{requestId}. */
    private fun request(): Map<String, Any?> {
        val db = FirebaseFirestore.getInstance()
        var found: Map<String, Any?>? = null
        compose.waitUntil(30_000) {
            found = db.collection("streamers").get().result.documents.flatMap {
                db.collection("streamers/${it.id}/requests").get().result.documents.mapNotNull { d -> d.data }
            }.firstOrNull { it["user_id"] == uid }
            found != null
        }
        // waitUntil throws when 30 s pass without a match, so found is set whenever this line
        // runs.
        return found!!
    }

    /** From a public call, asks its streamer for a private call, with coins for its first minute but not the second. */
    private fun requestPrivateCall(): String {
        compose.signInAsGuest()
        val name = compose.joinPickedStreamer()
        // The streamer document is matched on the name the search picked. first throws when no
        // document has that name.
        val streamer = FirebaseFirestore.getInstance().collection("streamers").get().result.documents.first { it.data!!["name"] == name }
        val price = (streamer.data!!["price_per_minute"] as Number).toInt()
        StandInBackend.purchaseConfirmed(uid, price + 10 - StandInBackend.balanceOf(uid)!!)
        compose.onNodeWithText("Private Show").tap()
        compose.waitForText("Calling...")
        return name
    }

    @Test
    fun approvedRequestOpensThePrivateCallAsBroadcaster() {
        val name = requestPrivateCall()
        // Answers the request as the streamer would, using the request's own id.
        StandInBackend.answerCallRequest(request()["id"] as String, approve = true)
        compose.waitForText("Type a message...")
        val engine = RtcEngine.current!!
        // A private call joins as broadcaster, where the public call joins as audience.
        assertEquals(Constants.CLIENT_ROLE_BROADCASTER, engine.options!!.clientRoleType)
        compose.waitForText("Your balance is running low. Recharge to keep the call going.") // 10 coins left, below the price
        // The engine must be on the room that the request document names.
        assertEquals(request()["room_id"], engine.channelId)
        compose.onNodeWithContentDescription("Switch camera").tap()
        assertTrue("switchCamera()" in engine.calls)
        // A remote user with id 77 joins, so the volume button has someone to mute.
        engine.reportUserJoined(77)
        compose.waitForIdle()
        compose.onNodeWithContentDescription("volume").tap()
        assertEquals(true, engine.remoteAudioMuted[77])
        compose.onAllNodesWithContentDescription("close")[0].tap()
        compose.onNodeWithText("Yes").tap()
        // Closing and confirming returns to the search result, and the streamer's name is gone
        // from the screen.
        compose.waitForText("Video Call")
        compose.onNodeWithText(name).assertDoesNotExist()
    }

    @Test
    fun rejectedRequestShowsNotAcceptedAndClosesThePopup() {
        requestPrivateCall()
        StandInBackend.answerCallRequest(request()["id"] as String, approve = false)
        compose.waitForText("The call was not accepted.")
        // Moving the main-thread clock lets the popup's delayed close run.
        passTime(2)
        compose.waitUntil(30_000) { compose.screenTexts().none { it == "Calling..." || it == "The call was not accepted." } }
    }

    @Test
    fun cancelEndsTheRequest() {
        requestPrivateCall()
        // Waits until the request exists, so the end tap has a request to cancel.
        request()
        compose.onNodeWithContentDescription("call end").tap()
        passTime(1)
        compose.waitUntil(30_000) { request()["status"] == "cancelled" }
    }

    @Test
    fun aGiftAboveTheBalanceOpensTheStore() {
        requestPrivateCall()
        StandInBackend.answerCallRequest(request()["id"] as String, approve = true)
        compose.waitForText("Type a message...")
        // Read after approval, so the first minute's charge is already included.
        val balance = StandInBackend.balanceOf(uid)!!
        compose.onAllNodesWithContentDescription("chat")[1].tap() // the gift button
        compose.waitUntil(30_000) { compose.onAllNodesWithContentDescription("Diamond").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Diamond").tap() // 200 coins, more than the 10 left
        compose.waitUntil(30_000) { compose.onAllNodesWithContentDescription("store").fetchSemanticsNodes().isNotEmpty() }
        // An unchanged balance shows that no gift was charged.
        assertEquals(balance, StandInBackend.balanceOf(uid))
    }

    @Test
    fun aRequestFromDiscoveryAboveTheBalanceOpensTheStore() {
        compose.signInAsGuest()
        compose.onNodeWithContentDescription("discovery_page").performClick()
        compose.waitForText("Lena")
        compose.onNodeWithText("Lena").tap() // 60 per minute; the balance is 50
        compose.waitForText("Video Call")
        compose.onNodeWithText("Video Call").performClick()
        compose.waitUntil(30_000) { compose.onAllNodesWithContentDescription("store").fetchSemanticsNodes().isNotEmpty() }
        // No request document for this user was written under Lena, so the store opened before any
        // request was made.
        assertTrue(FirebaseFirestore.getInstance().collection("streamers/strm-lena-01/requests").get().result.documents.none { it.data!!["user_id"] == uid })
    }
}
