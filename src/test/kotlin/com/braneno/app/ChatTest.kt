/*
 * Robolectric tests of the chat screens in MainActivity against StandInBackend, covering sending,
 * read state, gifts, deleting, support, calls, paid media, ad-paid messages, the review prompt,
 * deep links and list paging. Incoming messages come from StandInBackend.streamerSendsMessage, and
 * costs are checked with balanceOf. PlayReviewService shadows the review factory for the whole
 * class. The @After method resets the static RewardedAd and review lists so that one test's state
 * does not carry into the next.
 */
package com.braneno.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.braneno.backend.StandInBackend
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.review.testing.FakeReviewManager
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import androidx.lifecycle.Lifecycle
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLooper

@RunWith(AndroidJUnit4::class)
@Config(shadows = [PlayReviewService::class])
class ChatTest {
    @get:Rule(order = 0)
    val standIns = StandIns()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    private val uid get() = FirebaseAuth.getInstance().currentUser!!.uid

    @After
    fun clear() {
        // These RewardedAd fields and the launched list are static and outlive a test, so they are
        // reset after each one.
        RewardedAd.standInFill = false
        RewardedAd.shown.clear()
        PlayReviewService.launched.clear()
    }

    /** Waits while the main looper's clock moves on, so the app's delays (sheet hiding, product lookup) run. */
    private fun waitAsTimePasses(condition: () -> Boolean) = compose.waitUntil(30_000) {
        // Each poll runs main looper tasks due within the next 200 ms. An app delay of 20 s
        // therefore needs about 100 polls inside the 30 s wall-clock limit.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        condition()
    }

    private fun waitFor(description: String) = waitAsTimePasses {
        compose.onAllNodesWithContentDescription(description).fetchSemanticsNodes().isNotEmpty()
    }

    /** The streamer writes first; the user opens the Chats tab and the chat from its row. */
    private fun openChatWith(streamerId: String, name: String, text: String) {
        StandInBackend.streamerSendsMessage(streamerId, uid, text)
        compose.onNodeWithContentDescription("messages").performClick()
        compose.waitForText(text)
        compose.onNodeWithText(name).performClick()
        // A text field on screen means the chat screen has opened.
        compose.waitUntil(30_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
    }

    /** Types and taps send; a text waits for the button, which is off while the previous message is still sending. */
    private fun send(text: String) {
        compose.onNode(hasSetTextAction()).performTextInput(text)
        // onLast picks the send button. sendGift takes onFirst of the same description, which
        // opens the gift list.
        val button = compose.onAllNodesWithContentDescription("Send Message icon").onLast()
        // Blank text skips the wait for the button to enable, so the click tests what a blank send
        // does.
        if (text.isNotBlank()) compose.waitUntil(30_000) { runCatching { button.assertIsEnabled() }.isSuccess }
        button.performClick()
    }

    private fun sendMessages(range: IntRange) = range.forEach {
        send("Message $it")
        compose.waitForText("Message $it")
    }

    private fun sendGift(name: String) {
        compose.onAllNodesWithContentDescription("Send Message icon").onFirst().performClick()
        waitFor(name)
        // Lets the gift list settle before its item is tapped.
        compose.waitForIdle()
        compose.onNodeWithContentDescription(name).performClick()
    }

    @Test
    fun aSentMessageShowsInTheChatAndAsTheListsLastMessage() {
        compose.signInAsGuest()
        openChatWith("strm-sofia-03", "Sofia", "Hi from Sofia")
        send("Hello Sofia")
        compose.waitForText("Hello Sofia")
        // Back on the list, the row must show the sent text as its last message.
        Espresso.pressBack()
        compose.waitForText("Sofia")
        compose.waitForText("Hello Sofia")
    }

    @Test
    fun openingAChatMarksItReadAndABlankMessageIsNotSent() {
        compose.signInAsGuest()
        openChatWith("strm-sofia-03", "Sofia", "Hi from Sofia")
        val balance = StandInBackend.balanceOf(uid)
        send("   ")
        compose.waitForIdle()
        // The unchanged balance shows the blank send cost nothing.
        assertEquals(balance, StandInBackend.balanceOf(uid))
        Espresso.pressBack()
        compose.waitForText("Hi from Sofia")
        // No "1" left on screen means the chat's unread count has cleared after opening it.
        compose.waitUntil(30_000) { compose.onAllNodesWithText("1").fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun aGiftWithoutEnoughCoinsOpensTheStore() {
        compose.signInAsGuest()
        // An earlier purchase (no coins left from it); the app refetches the user on returning to it.
        StandInBackend.purchaseConfirmed(uid, 0)
        // This lifecycle round trip triggers the refetch, so the app sees a purchaser with 0 coins
        // before the chat opens.
        compose.activityRule.scenario.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED)
        openChatWith("strm-sofia-03", "Sofia", "Hi from Sofia")
        sendGift("Diamond")
        waitFor("store")
    }

    @Test
    fun aNonPurchasersGiftShowsTheSubscribeWarning() {
        compose.signInAsGuest()
        openChatWith("strm-sofia-03", "Sofia", "Hi from Sofia")
        sendGift("Rose")
        waitAsTimePasses { compose.onAllNodesWithText("Subscribe to send messages.").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun deleteRemovesTheChatFromTheList() {
        compose.signInAsGuest()
        StandInBackend.streamerSendsMessage("strm-sofia-03", uid, "Hi from Sofia")
        compose.onNodeWithContentDescription("messages").performClick()
        compose.waitForText("Sofia")
        // Swiping the row left reveals the delete icon tapped next.
        compose.onNodeWithText("Sofia").performTouchInput { swipeLeft() }
        compose.onNodeWithContentDescription("Delete Chat Icon").performClick()
        compose.waitForText("DELETE")
        compose.onNodeWithText("DELETE").performClick()
        compose.waitUntil(30_000) { compose.onAllNodesWithText("Hi from Sofia").fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun theSupportItemOpensAFreeSupportChat() {
        compose.signInAsGuest()
        compose.onNodeWithContentDescription("messages").performClick()
        compose.waitForText("Need help? Contact us")
        compose.onNodeWithText("Need help? Contact us").performClick()
        compose.waitForText("Write your message to support...")
        val balance = StandInBackend.balanceOf(uid)
        send("I need help")
        compose.waitForText("I need help")
        // The support chat does not charge for a message.
        assertEquals(balance, StandInBackend.balanceOf(uid))
    }

    @Test
    fun aLiveStreamersChatOffersACall() {
        compose.signInAsGuest()
        openChatWith("strm-mira-02", "Mira", "Hi from Mira")
        compose.waitForText("Mira is online, call now!")
        compose.onNodeWithText("Mira is online, call now!").performClick()
        compose.waitForText("Calling...")
    }

    @Test
    fun buyingPaidMediaUnlocksIt() {
        compose.signInAsGuest()
        StandInBackend.streamerSendsMessage("strm-sofia-03", uid, "Just for you", mediaId = 2003)
        openChatWith("strm-sofia-03", "Sofia", "Just for you")
        compose.waitForText("Exclusive Photo")
        compose.onNodeWithText("Exclusive Photo").performClick()
        compose.waitUntil(30_000) { compose.onAllNodesWithText("Exclusive Photo").fetchSemanticsNodes().isEmpty() }
        // From the guest's starting 50 coins, 25 remain, so unlocking this media costs 25.
        assertEquals(25, StandInBackend.balanceOf(uid))
    }

    @Test
    fun outOfCoinsTheWatchAdButtonTakesTheInputsPlaceUntilAWatchedAdPaysAMessage() {
        RewardedAd.standInFill = true
        compose.signInAsGuest()
        openChatWith("strm-sofia-03", "Sofia", "Hi from Sofia")
        // Five messages use up the starting 50 coins at 10 each.
        sendMessages(1..5)
        // The button counts down 20 s from the last message before it takes a tap.
        waitAsTimePasses { compose.onAllNodesWithText("Watch an ad to send a free message").fetchSemanticsNodes().isNotEmpty() }
        // No text field is left, because the ad button has taken the input's place.
        assertEquals(0, compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size)
        compose.onNodeWithText("Watch an ad to send a free message").performClick()
        waitAsTimePasses { RewardedAd.shown.isNotEmpty() }
        // The ad network verifies the watched ad with the backend, which pays the chat reward.
        StandInBackend.adRewardVerified(uid, RewardedAd.shown.last().serverSideVerificationOptions!!.customData!!)
        compose.waitUntil(30_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        // The reward leaves 10 coins, the price of one message.
        assertEquals(10, StandInBackend.balanceOf(uid))
    }

    @Test
    fun aSendWithFiveOwnMessagesInTheChatLaunchesTheReviewFlow() {
        compose.signInAsGuest()
        StandInBackend.purchaseConfirmed(uid, 10) // coins for six messages
        openChatWith("strm-sofia-03", "Sofia", "Hi from Sofia")
        sendMessages(1..5)
        // Leaving and reopening the chat makes the sixth send find five of the user's own messages
        // already in it, and no review flow has launched before that send.
        Espresso.pressBack()
        compose.waitForText("Message 5")
        compose.onNodeWithText("Sofia").performClick()
        compose.waitUntil(30_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        compose.waitForText("Message 1")
        assertTrue(PlayReviewService.launched.isEmpty())
        sendMessages(6..6)
        waitAsTimePasses { PlayReviewService.launched.isNotEmpty() }
    }

    @Test
    fun theChatDeepLinkOpensTheChat() {
        compose.signInAsGuest()
        val chatId = StandInBackend.streamerSendsMessage("strm-sofia-03", uid, "Hi from Sofia")
        // A notification's link starts the app again.
        val link = Uri.parse("app://www.sample-host.example/chat/$chatId/strm-sofia-03/10/sofia.jpg/Sofia/false")
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Starts a second MainActivity with the link. use closes that scenario once the chat text
        // and input have been found.
        ActivityScenario.launch<MainActivity>(Intent(Intent.ACTION_VIEW, link, context, MainActivity::class.java)).use {
            compose.waitForText("Hi from Sofia")
            compose.onNode(hasSetTextAction()).assertExists()
        }
    }

    @Test
    fun theListShowsTenChatsNewestFirstAndTenMoreAtItsEnd() {
        compose.signInAsGuest()
        val chats = FirebaseFirestore.getInstance().collection("users/$uid/chats")
        // Twelve chats are written straight to Firestore, with last-message times one minute
        // apart, so c12 is the newest.
        for (i in 1..12) chats.document("c$i").set(
            mapOf("id" to "c$i", "chat_id" to "c$i", "contact_id" to "fan$i", "contact_name" to "Fan $i",
                "message" to "Note $i", "last_message_sent_at" to Timestamp(1_700_000_000L + i * 60, 0))
        )
        compose.onNodeWithContentDescription("messages").performClick()
        compose.waitForText("Fan 12")
        val top = { name: String -> compose.onNodeWithText(name).fetchSemanticsNode().boundsInRoot.top }
        // A smaller top means higher on screen, so the newest chat is listed first.
        assertTrue(top("Fan 12") < top("Fan 11"))
        val list = compose.onAllNodes(hasScrollAction()).onFirst()
        list.performScrollToNode(hasText("Fan 3"))
        // Fan 1 and Fan 2 lie past the first ten rows and appear only after the next page loads,
        // so the scroll is retried while looper time passes.
        waitAsTimePasses { runCatching { list.performScrollToNode(hasText("Fan 1")) }.isSuccess }
    }
}

/**
 * The Play Store's in-app review service, which this host lacks (without it requestReviewFlow fails): the review
 * library's own FakeReviewManager answers, and the flows the app launches are kept.
 */
@Implements(ReviewManagerFactory::class)
class PlayReviewService {
    /**
     * Collects every ReviewInfo passed to launchReviewFlow. ChatTest clears it after each test.
     */
    companion object {
        val launched = mutableListOf<ReviewInfo>()

        @JvmStatic
        @Implementation
        fun create(context: Context): ReviewManager = object : FakeReviewManager(context) {
            override fun launchReviewFlow(activity: Activity, reviewInfo: ReviewInfo) =
                super.launchReviewFlow(activity, reviewInfo).also { launched += reviewInfo }
        }
    }
}
