/*
 * Wraps Crashlytics so that a failure to obtain the instance leaves it null, which makes setUserId
 * a silent no-op instead of an exception.
 */
package com.braneno.app.core.presentation

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase

class FirebaseCrashlyticsClient {
    private val crashlyticsLazy by lazy {
        try {
            Firebase.crashlytics
        } catch (e: Exception) {
            null
        }
    }

    private fun getCrashlytics(): FirebaseCrashlytics? = crashlyticsLazy

    fun setUserId(id: String) {
        getCrashlytics()?.setUserId(id)
    }
}
