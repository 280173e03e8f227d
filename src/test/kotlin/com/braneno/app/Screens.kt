package com.braneno.app

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick

/** Waits until a node with this text shows. */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false, timeoutMillis: Long = 30_000) {
    waitUntil(timeoutMillis) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
}

/** The texts on the screen now, for messages and the start command. */
fun ComposeTestRule.screenTexts(): List<String> =
    onAllNodes(hasText("", substring = true), useUnmergedTree = true).fetchSemanticsNodes()
        .flatMap { node -> node.config.getOrElseNullable(SemanticsProperties.Text) { null }.orEmpty().map { it.text } }

/** Signs in as a guest from the register screen through the permission screen, as a person would, up to Home. */
fun ComposeTestRule.signInAsGuest() {
    waitForText("Continue as Guest")
    onNodeWithText("Continue as Guest").performClick()
    waitForText("App Permissions")
    onNodeWithText("Continue").performClick()
    waitForText("Video Call")
}
