/*
 * UI tests of the user's own profile and its settings, each starting from a guest sign-in. They
 * check the shown balance, name and follower count, the profile photo and gallery uploads, share
 * and copy-uid, the privacy options form, the terms and privacy web views, editing and keeping the
 * about text, and unblocking. pickFromGallery answers the activity the app last started for a
 * result with a registered content uri, so it must follow the tap that opens the gallery.
 * webViewUrl searches every window the window manager holds, so pages shown in popups are found
 * too. SettingsNavigationTest runs its compose rule on a StandardTestDispatcher for the rows that
 * navigate after awaited work.
 */
package com.braneno.app

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.braneno.backend.StandInBackend
import com.google.android.ump.UserMessagingPlatform
import java.io.ByteArrayInputStream
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl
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
        // The name gives each pick its own uri.
        val picture = Uri.parse("content://gallery/$name")
        // Registers 64 bytes (0 to 63) as the uri's content, so the app has something to open and
        // upload.
        shadowOf(compose.activity.contentResolver).registerInputStream(picture, ByteArrayInputStream(ByteArray(64) { it.toByte() }))
        // Takes the pending start-for-result request. When the app has started none, the next line
        // fails.
        val asked = shadowOf(compose.activity).nextStartedActivityForResult
        // Delivers RESULT_OK with the uri as data, as a gallery would.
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
        // The balance reported by the backend must be drawn on the profile.
        compose.waitForText(StandInBackend.balanceOf(uid).toString())
        // A guest's name carries this prefix.
        compose.onNodeWithText("app_anon_", substring = true).assertExists()
        compose.onNodeWithText("0 Followers").assertExists()
        compose.onNodeWithContentDescription("Profile Page Profile Picture").performClick()
        pickFromGallery("me")
        // Uploaded (POST me/pp): the profile shows the picked picture.
        compose.waitUntil(30_000) {
            // Each check moves the main looper 200 ms, so the main thread's delayed work can run
            // while waiting.
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
            compose.onAllNodesWithContentDescription("tempImage_", substring = true).fetchSemanticsNodes().isNotEmpty()
        }
    }

    /** The url the web view in the app's windows (the activity's and its popups') last loaded. */
    private fun webViewUrl(): String? {
        // Depth-first search that returns the first WebView under v, or null.
        fun find(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // Returns null when no window holds a WebView. Otherwise it returns the URL that the first
        // WebView found last loaded.
        return Shadow.extract<ShadowWindowManagerImpl>(compose.activity.windowManager).views.firstNotNullOfOrNull(::find)
            ?.let { shadowOf(it).lastLoadedUrl }
    }

    @Test
    fun settingsSharesTheAppAndCopiesTheUid() {
        val uid = compose.openOwnProfile()
        openSettings()
        compose.onNodeWithText("Share").performClick()
        // The share opens a chooser wrapping the actual send intent.
        val chooser = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The shared text must begin with the store listing address.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("https://play.google.com/store/apps/details?id="))
        compose.onNodeWithContentDescription("Copy User ID").performClick()
        val clipboard = compose.activity.getSystemService(ClipboardManager::class.java)!!
        // The clipboard's first item must be exactly the uid.
        assertEquals(uid, clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun settingsOpensTermsPrivacyAndThePrivacyOptionsFormOnceTheStartInitialisedConsent() {
        val consent = UserMessagingPlatform.getConsentInformation(compose.activity)
        // Counts are read before the test so it checks how much they grow, not their totals, which
        // earlier tests in the same process may have raised.
        val updates = consent.updateCount
        val forms = UserMessagingPlatform.privacyOptionsFormRequests
        // Set before sign-in, so the start finds privacy options required.
        consent.standInPrivacyOptionsRequired = true
        compose.openOwnProfile()
        assertTrue(consent.updateCount > updates) // the start initialised ConsentManager and gathered consent
        openSettings()
        compose.onNodeWithText("Privacy Settings").performClick()
        // Exactly one privacy form request follows the tap.
        assertEquals(forms + 1, UserMessagingPlatform.privacyOptionsFormRequests)
        compose.onNodeWithText("Terms of Use").performClick()
        compose.waitUntil(30_000) { webViewUrl() == "https://legal.example/terms-of-use" }
        Espresso.pressBack()
        // After back, no window holds a WebView, which shows the terms page closed before the next
        // row is tapped.
        compose.waitUntil(30_000) { webViewUrl() == null }
        compose.onNodeWithText("Privacy Policy").performClick()
        compose.waitUntil(30_000) { webViewUrl() == "https://legal.example/privacy-policy" }
        // Reset so later tests in the process do not start with the options required.
        consent.standInPrivacyOptionsRequired = false
    }

    @Test
    fun theFollowersCountOpensTheFollowersList() {
        compose.openOwnProfile()
        compose.onNodeWithText("0 Followers").performClick()
        compose.waitForText("No followers yet.")
    }

    @Test
    fun editProfileAddsAndDeletesAPhotoAndSavesAboutMe() {
        grantGallery()
        compose.openOwnProfile()
        openSettings()
        compose.onNodeWithText("Edit Profile").performClick()
        compose.waitForText("About Me")
        // The edit screen has a single text field, the about text.
        compose.onNode(hasSetTextAction()).performTextInput("Likes long walks")
        compose.onNodeWithText("저장하기").performClick() // the app's save label
        compose.waitForText("Your profile has been updated.")
        compose.onNodeWithText("OK").performClick()
        // Add a photo: the gallery answers with a picture.
        compose.onNodeWithContentDescription("Add Picture").performClick()
        pickFromGallery("photo1")
        // A single upload shows once the picked photo is stored.
        compose.waitUntil(30_000) { uploadsShown() == 1 }
        compose.onNodeWithContentDescription("pending image").performClick() // the app's label of the delete button
        compose.waitForText("DELETE")
        compose.onNodeWithText("DELETE").performClick()
        compose.waitUntil(30_000) { uploadsShown() == 0 }
        // The photo edits left the saved about text in place.
        compose.onNodeWithText("Likes long walks").assertExists()
    }

    /** Edit Profile starts from the stored about text, so saving it untouched keeps it. */
    @Test
    fun savingAboutMeUntouchedKeepsTheStoredText() {
        compose.openOwnProfile()
        openSettings()
        compose.onNodeWithText("Edit Profile").performClick()
        compose.waitForText("About Me")
        compose.onNode(hasSetTextAction()).performTextInput("Likes long walks")
        compose.onNodeWithText("저장하기").performClick()
        compose.waitForText("Your profile has been updated.")
        compose.onNodeWithText("OK").performClick()
        // Moving the activity to STARTED and back to RESUMED makes the app reload the user. Back
        // returns to the settings, and Edit Profile then opens with the stored about text.
        fun reopenEditProfile() {
            // Back from the background the app loads the user it lacks, with the stored about text.
            compose.activityRule.scenario.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED)
            compose.onNodeWithContentDescription("Back").performClick()
            compose.waitForText("Account Info")
            compose.onNodeWithText("Edit Profile").performClick()
            compose.waitForText("Likes long walks")
        }
        // The first reopen shows the typed text was stored. Saving it again untouched and
        // reopening shows the save kept it.
        reopenEditProfile()
        compose.onNodeWithText("저장하기").performClick()
        compose.waitForText("Your profile has been updated.")
        compose.onNodeWithText("OK").performClick()
        reopenEditProfile()
    }

    @Test
    fun unblockTakesTheStreamerOffTheBlockedList() {
        compose.openStreamerProfile("Lena")
        compose.onNodeWithContentDescription("Flag Icon").performClick()
        compose.waitForText("Block")
        compose.onNodeWithText("Block").performClick()
        compose.waitForText("The user has been blocked.")
        compose.onNodeWithText("OK").performClick()
        // Back leaves her profile, and the profile tab is waited for before it is tapped.
        compose.onNodeWithContentDescription("Back").performClick()
        compose.waitUntil(30_000) { compose.onAllNodesWithContentDescription("profile").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("profile").performClick()
        compose.waitForText("Get Coins")
        openSettings()
        compose.onNodeWithText("Blocked Users").performClick()
        compose.waitForText("Lena")
        compose.onNodeWithText("UNBLOCK").performClick()
        // The empty-list text shows that Lena was the only blocked user and is gone.
        compose.waitForText("You haven't blocked anyone.")
    }
}

/** Settings rows that navigate after awaited work (account delete, help), with effects on the test's main-thread
 * dispatcher as on a device (the default test dispatcher resumes them on the thread that finished the awaited work,
 * Room's or the network's here, where navigation may not run). */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class SettingsNavigationTest {
    @get:Rule(order = 0)
    val standIns = StandIns()

    /**
     * Passing a dispatcher to the rule needs the experimental test API opt-in.
     */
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
        // The sign-in screen's guest button shows that deleting the account signed the user out.
        compose.waitForText("Continue as Guest")
    }

    @Test
    fun helpOpensTheSupportChat() {
        compose.openOwnProfile()
        compose.onNodeWithContentDescription("Settings Icon").performClick()
        compose.waitForText("Help")
        compose.onNodeWithText("Help").performClick() // message/create with the support account
        // The support chat's input hint shows the chat opened.
        compose.waitForText("Write your message to support...")
    }
}
