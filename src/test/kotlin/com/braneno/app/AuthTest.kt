/*
 * Robolectric tests that drive the sign-in flow of MainActivity through Compose semantics: guest,
 * email in the review version, Google, and the FunLive username landing. They check results
 * against FirebaseAuth's current user and the user cached in Room through UserDao. StandIns has
 * the lower rule order, so it wraps the compose rule and is in place before MainActivity launches.
 * Most flows pass the App Permissions screen and treat the "Video Call" text as having reached
 * home.
 */
package com.braneno.app

import android.Manifest
import android.content.Context
import android.credentials.Credential
import android.credentials.GetCredentialException
import android.credentials.GetCredentialRequest
import android.credentials.GetCredentialResponse
import android.os.CancellationSignal
import android.os.OutcomeReceiver
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onSiblings
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.navigation.compose.rememberNavController
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.braneno.app.core.data.room.dao.UserDao
import com.braneno.app.core.domain.models.enums.AppSource
import com.braneno.backend.StandInBackend
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.util.concurrent.Executor
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class AuthTest {
    @get:Rule(order = 0)
    val standIns = StandIns()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Blocks the test thread for the first emission of the DAO's user Flow, resolved from Koin.
     * Null means no user is cached.
     */
    private fun cachedUser() = runBlocking { GlobalContext.get().get<UserDao>().getUser().first() }

    /** Taps the n-th link (0 terms, 1 privacy) laid over the terms text, through its click action. */
    private fun clickLink(n: Int) {
        // useUnmergedTree exposes the link children inside the terms text. performSemanticsAction
        // calls a link's handler directly rather than injecting a touch at its bounds.
        compose.onNodeWithText("Terms of Use", substring = true, useUnmergedTree = true)
            .onChildren().filter(hasClickAction())[n].performSemanticsAction(SemanticsActions.OnClick)
    }

    /** Waits for [condition] while letting the main looper run (where the register answer resumes the screen). */
    private fun idleUntil(condition: () -> Boolean) {
        // Polls every 200 ms for up to 30 s. Unlike waitUntil, it does not throw on timeout, so
        // the assertion that follows reports what was actually seen.
        val deadline = System.currentTimeMillis() + 30_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(200)
            compose.waitForIdle()
        }
    }

    @Test
    fun guestSignInRegistersCachesTheUserAndReachesHome() {
        compose.signInAsGuest()
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        val user = cachedUser()!!
        assertEquals(uid, user.id)
        // The cached balance must equal what StandInBackend holds for this uid, so the stored user
        // comes from the backend's registration answer.
        assertEquals(StandInBackend.balanceOf(uid), user.balance)
    }

    @Test
    fun permissionTogglesDecideWhatIsRequested() {
        compose.waitForText("Continue as Guest")
        compose.onNodeWithText("Continue as Guest").performClick()
        compose.waitForText("App Permissions")
        // Switches the last toggle on the permission screen. The assertions below show that this
        // toggle turns the camera request off while audio stays requested.
        compose.onAllNodes(isToggleable()).onLast().performClick()
        compose.onNodeWithText("Continue").performClick()
        compose.waitForText("Video Call")
        // Robolectric records a direct requestPermissions call. If there is none, the request went
        // through the Activity Result API as a started activity whose intent carries the
        // permission array under the contract's extra key.
        val asked = shadowOf(compose.activity).lastRequestedPermission?.requestedPermissions?.toList()
            ?: shadowOf(compose.activity).nextStartedActivityForResult.intent
                .getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS")!!.toList()
        assertTrue(Manifest.permission.RECORD_AUDIO in asked)
        assertFalse(Manifest.permission.CAMERA in asked)
    }

    @Test
    fun emailSignInInReviewVersionLoadsTheUserWithGetMe() {
        // Setting this key to the running version name shows the Email Sign In entry that the wait
        // below looks for.
        FirebaseRemoteConfig.getInstance().setStandInValue("chatmatch_review_version", BuildConfig.VERSION_NAME)
        compose.waitUntil(30_000) { compose.onAllNodesWithContentDescription("Email Sign In").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Email Sign In").performClick()
        compose.waitForText("Continue")
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("reviewer@review.example")
        // With only the email entered, Continue stays disabled. The password entered next is what
        // enables it.
        compose.onNodeWithText("Continue").assertIsNotEnabled()
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("secret-1")
        // The form lies below Robolectric's small window: its click action, not a touch.
        compose.onNodeWithText("Continue").assertIsEnabled().performSemanticsAction(SemanticsActions.OnClick)
        compose.waitForText("App Permissions")
        compose.onNodeWithText("Continue").performClick()
        compose.waitForText("Video Call")
        // The email cached in Room must be the one typed into the form.
        assertEquals("reviewer@review.example", cachedUser()!!.email)
    }

    @Test
    @Config(shadows = [GoogleAccountPicker::class])
    fun googleSignInRegistersAndReachesHome() {
        compose.waitForText("Sign in with Google")
        compose.onNodeWithText("Sign in with Google").performClick()
        compose.waitForText("App Permissions")
        compose.onNodeWithText("Continue").performClick()
        compose.waitForText("Video Call")
        assertEquals(FirebaseAuth.getInstance().currentUser!!.uid, cachedUser()!!.id)
    }

    @Test
    fun registerFailureShowsTheErrorAndStaysSignedOut() {
        compose.waitForText("Continue as Guest")
        compose.onNodeWithText("Continue as Guest").performClick()
        compose.waitForText("App Permissions")
        // Stopping the backend after the permission screen is shown, but before Continue, makes
        // the registration call the one that fails.
        StandInBackend.stop()
        compose.onNodeWithText("Continue").performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Registration failed. Please try again.", ShadowToast.getTextOfLatestToast())
        compose.onNodeWithText("App Permissions").assertExists()
        // Neither a Firebase user nor a cached user remains after the failed registration.
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertNull(cachedUser())
    }

    /** BuildConfig.FLAVOR is "chatmatch", so the app never opens the FunLive graph; here AuthNavHost is given it. */
    @Test
    fun funLiveLandingAndUsernameRegisterWithTheName() {
        // Waits for the normal sign-in screen first, so the app's startup has finished before its
        // content is replaced.
        compose.waitForText("Continue as Guest")
        var signedIn = false
        // setContent has to run on the UI thread. The lambda that sets signedIn is what the test
        // waits on further down.
        compose.runOnUiThread {
            compose.activity.setContent {
                AuthNavHost(rememberNavController(), PaddingValues(), { signedIn = true }, {}, AppSource.FunLive)
            }
        }
        compose.waitForText("Make new friends")
        compose.onNodeWithText("Continue").performClick()
        compose.waitForText("I confirm that I am over 18 years old")
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("nightowl")
        // The age checkbox is found as a clickable sibling of its label that is not the text
        // field. onFirst takes the first such node.
        val over18 = compose.onNodeWithText("I confirm that I am over 18 years old", useUnmergedTree = true)
            .onSiblings().filter(hasClickAction() and !hasSetTextAction()).onFirst()
        // A username alone does not enable Continue; the age confirmation is also required.
        compose.onNodeWithText("Continue").assertIsNotEnabled()
        over18.performClick()
        compose.onNodeWithText("Continue").performClick()
        compose.waitForText("App Permissions")
        compose.onNodeWithText("Continue").performClick()
        idleUntil { signedIn }
        assertEquals("nightowl", cachedUser()!!.name)
    }

    @Test
    fun termsAndPrivacyLinksOpenTheirPages() {
        compose.waitForText("Terms of Use", substring = true)
        clickLink(0)
        // nextStartedActivity removes the intent it returns, so the privacy check below sees only
        // the start made by its own click.
        assertEquals("https://www.sample-host.example/terms-of-use", shadowOf(compose.activity).nextStartedActivity.dataString)
        clickLink(1)
        assertEquals("https://www.sample-host.example/privacy-policy", shadowOf(compose.activity).nextStartedActivity.dataString)
    }
}

/** The device's credential service (the host has none), playing a person who picks their Google account. */
@Implements(android.credentials.CredentialManager::class, minSdk = 34)
class GoogleAccountPicker {
    /**
     * Robolectric calls this in place of CredentialManager.getCredential on API 34 and above. It
     * ignores the request and answers with a Google ID token credential, passed on as a platform
     * Credential built from its type and data bundle.
     */
    @Implementation
    fun getCredential(
        context: Context, request: GetCredentialRequest, cancel: CancellationSignal?, executor: Executor,
        callback: OutcomeReceiver<GetCredentialResponse, GetCredentialException>,
    ) {
        val google = GoogleIdTokenCredential.Builder().setId("tester@mail.example").setIdToken("google-id-token").build()
        // The answer goes through the caller's executor instead of being delivered on the calling
        // stack.
        executor.execute { callback.onResult(GetCredentialResponse(Credential(google.type, google.data))) }
    }
}
