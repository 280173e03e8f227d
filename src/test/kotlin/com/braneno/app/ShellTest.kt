package com.braneno.app

import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.DefaultTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.braneno.app.core.data.room.dao.UserDao
import com.braneno.app.core.presentation.LocalStorage
import com.braneno.backend.StandInBackend
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The main shell as MainActivity joins it: auth graph, Home and its tabs, deep links, launch extras, popups. */
@RunWith(AndroidJUnit4::class)
class ShellTest {
    @get:Rule(order = 0)
    val standIns = StandIns()

    /**
     * The empty rule launches no activity of its own, so each test controls the intent
     * MainActivity starts with.
     */
    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * Builds an explicit intent for MainActivity and applies setUp to it before launching; by
     * default the intent carries no data or extras.
     */
    private fun launch(setUp: Intent.() -> Unit = {}): ActivityScenario<MainActivity> = ActivityScenario.launch(
        Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java).apply(setUp)
    )

    /** Signs in as a guest in a first activity, then starts the app again with [setUp] on its intent. */
    private fun relaunchSignedIn(setUp: Intent.() -> Unit): ActivityScenario<MainActivity> {
        // use closes the first scenario once Home shows, so the returned one is a fresh activity
        // started while the guest is still signed in.
        launch().use { compose.signInAsGuest() }
        return launch(setUp)
    }

    /**
     * Runs after every test: it blanks the remote-config keys some tests set and removes the
     * executor delegate installed in the account-deletion test, so none of these carry over to the
     * next test.
     */
    @After
    fun reset() {
        FirebaseRemoteConfig.getInstance().setStandInValue("chatmatch_min_supported_version", "")
        FirebaseRemoteConfig.getInstance().setStandInValue("ad_config", "")
        ArchTaskExecutor.getInstance().setDelegate(null)
    }

    @Test
    fun guestSignInShowsHomeAndEachTabOpensItsScreen() {
        launch()
        compose.waitForText("Sign in with Google")
        compose.signInAsGuest()
        // Each pair is a tab's content description and a text its screen shows; waiting for that
        // text before the next click makes sure each tab really opened its own screen.
        for ((tab, text) in listOf(
            "profile" to "0 Followers", "recent_calls" to "Recent Calls", "home" to "Video Call",
            "discovery_page" to "Mira", "messages" to "Messages"
        )) {
            compose.onNodeWithContentDescription(tab).performClick()
            compose.waitForText(text)
        }
    }

    @Test
    fun aMessageFromAStreamerShowsTheUnreadBadge() {
        launch()
        compose.signInAsGuest()
        StandInBackend.streamerSendsMessage("strm-lena-01", FirebaseAuth.getInstance().currentUser!!.uid, "Hi")
        compose.waitForText("1")
    }

    @Test
    fun deletingTheAccountFromSettingsReturnsToTheAuthGraph() {
        launch()
        compose.signInAsGuest()
        compose.onNodeWithContentDescription("profile").performClick()
        compose.waitForText("0 Followers")
        compose.onNodeWithContentDescription("Settings Icon").performClick()
        compose.waitForText("Account Info")
        compose.onNodeWithText("Account Info").performScrollTo().performClick()
        compose.waitForText("Delete Account")
        // The compose rule runs effects unconfined, so one awaiting Room would go on on Room's thread; Room's work
        // runs on the caller's thread here instead, and the sign-out effect stays on the main thread as on a device.
        val onDisk = ThreadLocal.withInitial { false }
        // Runs disk work inline on the calling thread. While it runs, onDisk is true, so
        // isMainThread answers false even when that thread is the main thread.
        ArchTaskExecutor.getInstance().setDelegate(object : TaskExecutor() {
            val default = DefaultTaskExecutor()
            override fun executeOnDiskIO(runnable: Runnable) {
                // The previous flag is saved and restored in finally, so nested disk work still
                // leaves the correct value when it unwinds.
                val outer = onDisk.get()
                onDisk.set(true)
                try { runnable.run() } finally { onDisk.set(outer) }
            }
            override fun postToMainThread(runnable: Runnable) = default.postToMainThread(runnable)
            override fun isMainThread() = !onDisk.get() && default.isMainThread
        })
        compose.onNodeWithText("Delete Account").performClick()
        compose.waitForText("Continue as Guest")
    }

    @Test
    fun aDeepLinkOpensItsScreen() {
        relaunchSignedIn { data = Uri.parse("app://www.sample-host.example/streamer/strm-lena-01") }
        compose.waitForText("Lena")
        compose.onNodeWithText("Send Message").assertExists()
    }

    @Test
    fun theStoreLinksOpenTheirStores() {
        // The first scenario is closed before the second launch; a plain launch is enough there
        // because the guest stays signed in.
        relaunchSignedIn { data = Uri.parse("app://www.sample-host.example/storeStandard") }.use { compose.waitForText("coins_100") }
        launch { data = Uri.parse("app://www.sample-host.example/storeSpecial") }
        compose.waitForText("welcome_300")
    }

    @Test
    fun theBonusLinkOpensTheFirstWeekBonusPopup() {
        // With rewarded ads on, the popup listens to the user's ad requests under the user's id.
        FirebaseRemoteConfig.getInstance().setStandInValue("ad_config", """{"bonus":{"is_available":true,"restricted_countries":[]},"free_call":{"is_available":true,"restricted_countries":[]},"chat":{"is_available":true,"restricted_countries":[]}}""")
        launch().use { compose.signInAsGuest() }
        // No cached user: the popup is asked for before the user loads. A main-thread crash is only printed here.
        runBlocking { GlobalContext.get().get<UserDao>().deleteAllUsers() }
        // Uncaught exceptions on this thread are collected here instead of ending the run, and the
        // old handler is put back before the assertion.
        val crashes = mutableListOf<Throwable>()
        val handler = Thread.currentThread().uncaughtExceptionHandler
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
        launch { data = Uri.parse("app://www.sample-host.example/bonus") }
        compose.waitForText("Check in every day during your first week", substring = true)
        Thread.currentThread().uncaughtExceptionHandler = handler
        // Comparing with an empty list makes any failure print the collected crashes.
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun aSignedInUserWithNoStoredTokenReachesHomeWithTheBalanceListened() {
        launch().use { compose.signInAsGuest() }
        // Starts the app again with the user still signed in but no stored id token.
        GlobalContext.get().get<LocalStorage>().setIdToken(null)
        launch()
        compose.waitForText("Video Call")
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        StandInBackend.purchaseConfirmed(uid, 1234)
        // The balance shown must become the backend's new total after the 1234 purchase, which
        // shows that balance changes reach the screen.
        compose.waitForText(StandInBackend.balanceOf(uid).toString())
    }

    @Test
    fun theFreeCoinExtraOpensTheFirstWeekBonusPopup() {
        relaunchSignedIn { putExtra("SHOW_FREE_COIN_POPUP", true) }
        compose.waitForText("Check in every day during your first week", substring = true)
    }

    @Test
    fun anOutdatedVersionShowsTheForceUpdatePopup() {
        // Sets a minimum supported version above the app's own, so the start-up check asks for an
        // update.
        FirebaseRemoteConfig.getInstance().setStandInValue("chatmatch_min_supported_version", "99.0.0")
        launch()
        compose.waitForText("A new version is available. Please update the app to continue.")
    }

    @Test
    fun withoutInternetTheNoInternetPopupShows() {
        val connectivity = ApplicationProvider.getApplicationContext<android.content.Context>()
            .getSystemService(ConnectivityManager::class.java)!!
        // Capabilities without NET_CAPABILITY_INTERNET replace the ones StandIns set up, so the
        // app starts seeing no internet.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance())
        launch()
        compose.waitForText("No Internet Connection")
        compose.onNodeWithText("Close").performClick()
        // Passes only once no node shows the popup's title any more, meaning Close dismissed it.
        compose.waitUntil(30_000) { compose.onAllNodesWithText("No Internet Connection").fetchSemanticsNodes().isEmpty() }
    }
}
