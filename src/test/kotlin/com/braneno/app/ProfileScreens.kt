package com.braneno.app

import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import com.google.firebase.auth.FirebaseAuth
import java.util.concurrent.TimeUnit
import org.robolectric.shadows.ShadowLooper

/** Waits until [text] shows while the device clock moves on (delays on the main thread run only as it moves). */
fun ComposeTestRule.waitForTextAsTimePasses(text: String, substring: Boolean = false, timeoutMillis: Long = 30_000) {
    waitUntil(timeoutMillis) {
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
    }
}

/** Signs in as a guest and opens the Profile tab; returns the user's id. */
fun ComposeTestRule.openOwnProfile(): String {
    signInAsGuest()
    onNodeWithContentDescription("profile").performClick()
    waitForText("Get Coins")
    return FirebaseAuth.getInstance().currentUser!!.uid
}

/** Signs in as a guest, then Discovery -> the streamer's card -> her photo on the detail screen -> her profile. */
fun ComposeTestRule.openStreamerProfile(name: String): String {
    signInAsGuest()
    onNodeWithContentDescription("discovery_page").performClick()
    waitForTextAsTimePasses(name)
    onAllNodesWithText(name).onFirst().performClick()
    waitUntil(30_000) {
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        onAllNodesWithContentDescription(name).fetchSemanticsNodes().isNotEmpty()
    }
    onAllNodesWithContentDescription(name).onFirst().performClick()
    waitForTextAsTimePasses("Followers", substring = true)
    return FirebaseAuth.getInstance().currentUser!!.uid
}
