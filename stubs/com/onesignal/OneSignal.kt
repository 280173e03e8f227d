// Stand-in for OneSignal push (com.onesignal:OneSignal; tried 5.1.26, 5.1.0, 4.8.6: not served by Maven Central here).
// Sends and receives nothing; it records what it is given.
package com.onesignal

import android.content.Context
import com.onesignal.debug.LogLevel

object OneSignal {

    object Debug {
        @Volatile
        var logLevel: LogLevel? = null
    }

    @Volatile
    var appId: String? = null
        private set

    @JvmStatic
    fun initWithContext(context: Context, appId: String) {
        this.appId = appId
    }
}
