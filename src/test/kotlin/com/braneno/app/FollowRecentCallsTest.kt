/*
 * Drives the app through a guest sign-in to check two flows: following a streamer, seeing her in
 * the profile's following list and unfollowing her from it; and a recent-calls entry left by an
 * earlier public call, whose camera icon starts a call. The StandIns rule is ordered before the
 * activity rule, so it is in place before MainActivity launches. joinPublicCallOf reads the
 * streamer's room from Firestore and posts the join straight to the backend, without the UI, so
 * the call exists only as history when the app opens the recent-calls list.
 */
package com.braneno.app

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.espresso.Espresso
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.braneno.backend.StandInBackend
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class FollowRecentCallsTest {
    /**
     * The lower order makes this rule the outer one: it is applied before the compose rule starts
     * the activity and is finished after the activity closes.
     */
    @get:Rule(order = 0)
    val standIns = StandIns()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    /** A public call the user made earlier (as from another device): POST room/{id}/join with the user's token. */
    private fun joinPublicCallOf(streamerId: String) {
        // The !! fails the test when nobody is signed in, so callers must sign in before joining.
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        // The Task's result is read without awaiting it, so the query must already be complete
        // here. first throws when no streamer document has the given id.
        val roomId = FirebaseFirestore.getInstance().collection("streamers").get().result.documents
            .first { it.id == streamerId }.data!!["room_id"]
        val connection = URL(System.getProperty("BASE_URL").trimEnd('/') + "/room/$roomId/join").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        // The token carries the uid read above, so the join is made under the same guest the app
        // is signed in as.
        connection.setRequestProperty("idToken", "Bearer stand-in-token:$uid")
        // Reading responseCode sends the request, and any status other than 200 stops the test
        // before the UI steps.
        assertEquals(200, connection.responseCode)
    }

    @Test
    fun followingListsAFollowedStreamerAndUnfollowRemovesHer() {
        compose.signInAsGuest()
        compose.onNodeWithContentDescription("discovery_page").performClick()
        compose.waitForText("Mira")
        compose.onAllNodesWithText("Mira").onFirst().performClick()
        // The detail screen's photo has her name as its content description, and tapping it opens
        // her profile.
        compose.waitUntil(30_000) { compose.onAllNodesWithContentDescription("Mira").fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithContentDescription("Mira").onFirst().performClick()
        compose.waitForText("Follow")
        compose.onNodeWithText("Follow").performClick()
        compose.waitForText("Following")
        // Two backs leave her profile and the detail screen, returning to where the profile tab is
        // reachable.
        Espresso.pressBack()
        Espresso.pressBack()
        compose.waitUntil(30_000) { compose.onAllNodesWithContentDescription("profile").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("profile").performClick()
        // The count on the profile shows that the follow was stored.
        compose.waitForText("1 Following")
        compose.onNodeWithText("1 Following").performClick()
        compose.waitForText("Unfollow")
        // The row's photo opens her profile; back on the list, Unfollow takes her off it.
        compose.onNodeWithContentDescription("Mira").performClick()
        compose.waitForText("Following")
        Espresso.pressBack()
        compose.waitForText("Unfollow")
        compose.onNodeWithText("Unfollow").performClick()
        // The empty-list text shows that the unfollow removed the only entry.
        compose.waitForText("You aren't following anyone yet.")
    }

    @Test
    fun recentCallsListAnEarlierCallAndCallBackOpensTheCallingPopup() {
        compose.signInAsGuest()
        // The call is joined before the recent-calls tab is opened, so the list already holds an
        // entry for Mira.
        joinPublicCallOf("strm-mira-02")
        StandInBackend.purchaseConfirmed(FirebaseAuth.getInstance().currentUser!!.uid, 15) // 25 left, Mira asks 40
        compose.onNodeWithContentDescription("recent_calls").performClick()
        compose.waitForText("Mira")
        // The camera icon on her row is the call-back button.
        compose.onNodeWithContentDescription("Streamer Profile Cam Icon").performClick()
        compose.waitForText("Calling...")
    }
}
