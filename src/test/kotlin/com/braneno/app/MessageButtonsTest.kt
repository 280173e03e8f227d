package com.braneno.app

import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.DefaultTaskExecutor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.braneno.backend.StandInBackend
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The message buttons of the streamer profile and the calling popup: message/create, then the chat. Their taps navigate
 * from the composition's scope once the request returns; on a device that scope runs on the main thread, but the test
 * rule's dispatcher resumes it on the network thread, so the lifecycle's main-thread check counts that thread as main. */
@RunWith(AndroidJUnit4::class)
class MessageButtonsTest {
    @get:Rule(order = 0)
    val standIns = StandIns()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    @Before
    fun compositionThreadCountsAsMain() = ArchTaskExecutor.getInstance().setDelegate(object : DefaultTaskExecutor() {
        override fun isMainThread() = true
    })

    @After
    fun mainThreadAsUsual() = ArchTaskExecutor.getInstance().setDelegate(null)

    private fun waitForChat() = compose.waitUntil(30_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun theProfilesMessageButtonOpensTheChat() {
        compose.openStreamerProfile("Lena")
        compose.onNodeWithText("Send Message").performClick()
        waitForChat()
        compose.onAllNodesWithText("Lena").onFirst().assertExists()
    }

    @Test
    fun aRequestThatFailsToSendOffersTheMessageButtonThatOpensTheChat() {
        compose.openStreamerProfile("Mira")
        StandInBackend.setStreamerOnline("strm-mira-02", false) // the profile still holds her room
        compose.onAllNodesWithText("Video Call").onLast().performClick()
        compose.waitForTextAsTimePasses("The call was not accepted.")
        compose.onAllNodesWithText("Send Message").onLast().tap() // the popup's, drawn over the profile's
        waitForChat()
        compose.waitUntil(30_000) { passTime(1); compose.onAllNodesWithText("The call was not accepted.").fetchSemanticsNodes().isEmpty() }
    }
}
