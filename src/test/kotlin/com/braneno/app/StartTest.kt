package com.braneno.app

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin

@RunWith(AndroidJUnit4::class)
class StartTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun signedOutStartShowsTheRegisterScreen() {
        compose.waitUntil(10_000) {
            compose.onAllNodesWithText("Sign in with Google").fetchSemanticsNodes().isNotEmpty()
        }
        compose.onNodeWithText("Continue as Guest").assertExists()
    }
}
