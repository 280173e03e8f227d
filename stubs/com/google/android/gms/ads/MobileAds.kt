// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads; tried 23.6.0, 23.3.0, 22.6.0 and
// play-services-ads-lite 23.6.0: not served by Maven Central here). Initialising does nothing but record that it happened.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    @Volatile
    var initializeCount = 0
        private set

    @JvmStatic
    fun initialize(context: Context) {
        initializeCount++
    }
}
