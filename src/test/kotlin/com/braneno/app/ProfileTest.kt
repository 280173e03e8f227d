package com.braneno.app

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.braneno.backend.StandInBackend
import java.io.ByteArrayInputStream
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class ProfileTest {
    @get:Rule(order = 0)
    val standIns = StandIns()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    private fun grantGallery() =
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)

    /** The gallery answers the app's pick with a picture. */
    private fun pickFromGallery(name: String) {
        val picture = Uri.parse("content://gallery/$name")
        shadowOf(compose.activity.contentResolver).registerInputStream(picture, ByteArrayInputStream(ByteArray(64) { it.toByte() }))
        val asked = shadowOf(compose.activity).nextStartedActivityForResult
        shadowOf(compose.activity).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(picture))
    }

    private fun uploadsShown() =
        compose.onAllNodesWithContentDescription("/media/uploads/", substring = true).fetchSemanticsNodes().size

    private fun openSettings() {
        compose.onNodeWithContentDescription("Settings Icon").performClick()
        compose.waitForText("Account Info")
    }

    @Test
    fun profileShowsTheUserAndTheBalanceAndUploadsAProfilePhoto() {
        grantGallery()
        val uid = compose.openOwnProfile()
        compose.waitForText(StandInBackend.balanceOf(uid).toString())
        compose.onNodeWithText("app_anon_", substring = true).assertExists()
        compose.onNodeWithText("0 Followers").assertExists()
        compose.onNodeWithContentDescription("Profile Page Profile Picture").performClick()
        pickFromGallery("me")
        // Uploaded (POST me/pp): the profile shows the picked picture.
        compose.waitUntil(30_000) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
            compose.onAllNodesWithContentDescription("tempImage_", substring = true).fetchSemanticsNodes().isNotEmpty()
        }
    }

    @Test
    fun editProfileAddsAndDeletesAPhotoAndSavesAboutMe() {
        grantGallery()
        compose.openOwnProfile()
        openSettings()
        compose.onNodeWithText("Edit Profile").performClick()
        compose.waitForText("About Me")
        compose.onNode(hasSetTextAction()).performTextInput("Likes long walks")
        compose.onNodeWithText("저장하기").performClick() // the app's save label
        compose.waitForText("Your profile has been updated.")
        compose.onNodeWithText("OK").performClick()
        // Add a photo: the gallery answers with a picture.
        compose.onNodeWithContentDescription("Add Picture").performClick()
        pickFromGallery("photo1")
        compose.waitUntil(30_000) { uploadsShown() == 1 }
        compose.onNodeWithContentDescription("pending image").performClick() // the app's label of the delete button
        compose.waitForText("DELETE")
        compose.onNodeWithText("DELETE").performClick()
        compose.waitUntil(30_000) { uploadsShown() == 0 }
        compose.onNodeWithText("Likes long walks").assertExists()
    }

    @Test
    fun unblockTakesTheStreamerOffTheBlockedList() {
        compose.openStreamerProfile("Lena")
        compose.onNodeWithContentDescription("Flag Icon").performClick()
        compose.waitForText("Block")
        compose.onNodeWithText("Block").performClick()
        compose.waitForText("The user has been blocked.")
        compose.onNodeWithText("OK").performClick()
        compose.onNodeWithContentDescription("Back").performClick()
        compose.waitUntil(30_000) { compose.onAllNodesWithContentDescription("profile").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("profile").performClick()
        compose.waitForText("Get Coins")
        openSettings()
        compose.onNodeWithText("Blocked Users").performClick()
        compose.waitForText("Lena")
        compose.onNodeWithText("UNBLOCK").performClick()
        compose.waitForText("You haven't blocked anyone.")
    }
}

/** Account delete, with effects on the test's main-thread dispatcher as on a device (the default test dispatcher
 * resumes them on the thread that finished the awaited work, Room's here, where navigation may not run). */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class AccountDeleteTest {
    @get:Rule(order = 0)
    val standIns = StandIns()

    @OptIn(ExperimentalTestApi::class)
    @get:Rule(order = 1)
    val compose = createAndroidComposeRule(MainActivity::class.java, StandardTestDispatcher())

    @Test
    fun accountDeleteSignsOut() {
        compose.openOwnProfile()
        compose.onNodeWithContentDescription("Settings Icon").performClick()
        compose.waitForText("Account Info")
        compose.onNodeWithText("Account Info").performClick()
        compose.waitForText("Delete Account")
        compose.onNodeWithText("Delete Account").performClick()
        compose.waitForText("Continue as Guest")
    }
}
