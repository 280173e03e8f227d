package com.braneno.app

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class StartTest {
    @get:Rule(order = 0)
    val standIns = StandIns()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun signedOutStartShowsTheRegisterScreen() {
        compose.waitForText("Sign in with Google")
        // The guest option must be there as well as Google sign-in.
        compose.onNodeWithText("Continue as Guest").assertExists()
    }
}
