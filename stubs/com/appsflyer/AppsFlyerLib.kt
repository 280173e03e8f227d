// Stand-in for AppsFlyer attribution (com.appsflyer:af-android-sdk; tried 6.15.0, 6.14.0, 6.12.1: not served by
// Maven Central here). Sends nothing; it records what it is given.
package com.appsflyer

import android.content.Context

interface AppsFlyerConversionListener

class AppsFlyerLib private constructor() {

    @Volatile
    var isDebugLog = false
        private set

    @Volatile
    var devKey: String? = null
        private set

    @Volatile
    var conversionListener: AppsFlyerConversionListener? = null
        private set

    @Volatile
    var startCount = 0
        private set

    fun setDebugLog(shouldEnable: Boolean) {
        isDebugLog = shouldEnable
    }

    fun init(devKey: String, conversionDataListener: AppsFlyerConversionListener?, context: Context): AppsFlyerLib {
        this.devKey = devKey
        this.conversionListener = conversionDataListener
        return this
    }

    /**
     * This only counts calls and ignores the context, whereas the real SDK's start begins its
     * session and reporting.
     */
    fun start(context: Context) {
        startCount++
    }

    companion object {
        private val instance = AppsFlyerLib()

        @JvmStatic
        fun getInstance(): AppsFlyerLib = instance
    }
}
