/*
 * Tests the app's UserService and FirstWeekBonusService, resolved from Koin once MainActivity has
 * started, against StandInBackend, and checks that the top bar's balance follows backend writes.
 * tokensSentTo records how many requests StandInBackend has seen, runs the call, then keeps only
 * the later requests to one endpoint. It asserts that each of them carried source chatmatch and
 * returns their idToken headers in order.
 */
package com.braneno.app

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.braneno.app.core.data.remote.request.CollectBonusRequest
import com.braneno.app.core.data.remote.request.GetMeRequest
import com.braneno.app.core.data.remote.services.FirstWeekBonusService
import com.braneno.app.core.data.remote.services.UserService
import com.braneno.app.core.domain.utils.Result
import com.braneno.app.core.presentation.LocalStorage
import com.braneno.backend.StandInBackend
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext

/** The app's own services, as Koin builds them after the app started, against the backend stand-in. */
@RunWith(AndroidJUnit4::class)
class BackendClientTest {
    @get:Rule(order = 0)
    val standIns = StandIns()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * The global Koin context exists only once the app has started, so this is used after the
     * compose rule has launched MainActivity.
     */
    private inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    private val uid get() = FirebaseAuth.getInstance().currentUser!!.uid

    /** The idToken headers of the requests to [endpoint] sent while [block] ran. */
    private fun <T> tokensSentTo(endpoint: String, block: suspend () -> T): Pair<T, List<String?>> {
        val before = StandInBackend.requestsSeen.size
        val result = runBlocking { block() }
        // Each seen entry pairs an endpoint string such as "GET /me" with headers read through
        // getFirst. drop(before) skips everything recorded before the call.
        val seen = StandInBackend.requestsSeen.drop(before).filter { it.first == endpoint }
        seen.forEach { assertEquals("chatmatch", it.second.getFirst("source")) }
        return result to seen.map { it.second.getFirst("idToken") }
    }

    @Test
    fun aStaleTokenIsRenewedOnceOn401() {
        compose.signInAsGuest()
        val storage = koin<LocalStorage>()
        storage.setIdToken("stale")
        val (me, tokens) = tokensSentTo("GET /me") { koin<UserService>().getMe(GetMeRequest(null)) }
        assertEquals(uid, me.data?.id)
        // The stale token is sent first and the renewed one once, so the client retried a single
        // time after the 401. The renewed token is then saved to LocalStorage.
        assertEquals(listOf("stale", "stand-in-token:$uid"), tokens)
        assertEquals("stand-in-token:$uid", storage.getIdToken())

        // Signed out, renewal yields no token: the one 401 comes back as a Failure with the backend's message.
        FirebaseAuth.getInstance().signOut()
        storage.setIdToken("stale")
        val (failed, sent) = tokensSentTo("GET /me") { koin<UserService>().getMe(GetMeRequest(null)) }
        assertTrue(failed is Result.Failure)
        assertEquals("Missing or invalid idToken", failed.message)
        assertEquals(listOf("stale"), sent)
    }

    @Test
    fun backendErrorCodesReachTheResult() {
        compose.signInAsGuest()
        val bonus = koin<FirstWeekBonusService>()
        // Takes the next available bonus from the list. Collecting it once succeeds.
        val first = runBlocking { bonus.getFirstWeekBonusList() }.data!!.nextAvailableBonus!!
        val request = CollectBonusRequest(first.id!!, "ad_bonus")
        assertTrue(runBlocking { bonus.collectBonus(request) } is Result.Success)
        val again = runBlocking { bonus.collectBonus(request) }
        assertTrue(again is Result.Failure)
        // Collecting the same bonus again is refused. The backend's error code reaches
        // Result.error unchanged, and the Failure's message is that error's message.
        assertEquals(104, again.error?.errorCode)
        assertEquals(again.error?.errorMessage, again.message)
    }

    @Test
    fun theTopBarBalanceFollowsWhatTheBackendWrites() {
        compose.signInAsGuest()
        compose.onNodeWithContentDescription("discovery_page").performClick()
        // The guest's balance starts at 50. A confirmed purchase of 100 then shows as 150 with no
        // user action, so the bar follows what the backend writes.
        compose.waitForText("50")
        StandInBackend.purchaseConfirmed(uid, 100)
        compose.waitForText("150")
    }
}
