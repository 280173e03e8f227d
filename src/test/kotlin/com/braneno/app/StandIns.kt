package com.braneno.app

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import com.braneno.backend.StandInBackend
import com.braneno.device.AndroidKeyStoreStandIn
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.revenuecat.purchases.Purchases
import org.junit.rules.ExternalResource
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * What the app talks to, set up before the activity starts (order it before the compose rule): the device keystore,
 * a network with internet, the backend stand-in on this machine, BASE_URL pointing the app's client at it, and the
 * billing stand-in's whole catalogue.
 */
class StandIns : ExternalResource() {
    override fun before() {
        AndroidKeyStoreStandIn.install()
        FirebaseAuth.getInstance().signOut() // a fresh device: the sign-in stand-in lives on between tests in one JVM
        val connectivity = ApplicationProvider.getApplicationContext<android.content.Context>()
            .getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        FirebaseFirestore.getInstance().clearStandIn()
        Purchases.standInProducts.run { clear(); addAll(Purchases.catalogue) }
        System.setProperty("BASE_URL", StandInBackend.start())
    }

    override fun after() {
        stopKoin()
        StandInBackend.stop()
    }
}
