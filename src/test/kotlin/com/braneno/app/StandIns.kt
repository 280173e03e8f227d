package com.braneno.app

import com.braneno.backend.StandInBackend
import com.braneno.device.AndroidKeyStoreStandIn
import org.junit.rules.ExternalResource
import org.koin.core.context.stopKoin

/**
 * What the app talks to, set up before the activity starts (order it before the compose rule): the device keystore,
 * the backend stand-in on this machine, and BASE_URL pointing the app's client at it.
 */
class StandIns : ExternalResource() {
    override fun before() {
        AndroidKeyStoreStandIn.install()
        System.setProperty("BASE_URL", StandInBackend.start())
    }

    override fun after() {
        stopKoin()
        StandInBackend.stop()
    }
}
