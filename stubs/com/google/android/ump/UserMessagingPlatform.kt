// Stand-in for Google User Messaging Platform consent (com.google.android.ump:user-messaging-platform; tried 3.1.0,
// 2.2.0, 2.1.0: not served by Maven Central here). No form is ever needed: each form call reports dismissal at once with no error,
// and counts that it was asked.
package com.google.android.ump

import android.app.Activity
import android.content.Context

object UserMessagingPlatform {
    private val consentInformation = ConsentInformation()

    @Volatile
    var consentFormRequests = 0
        private set

    @Volatile
    var privacyOptionsFormRequests = 0
        private set

    @JvmStatic
    fun getConsentInformation(context: Context): ConsentInformation = consentInformation

    @JvmStatic
    fun loadAndShowConsentFormIfRequired(
        activity: Activity,
        onConsentFormDismissedListener: ConsentForm.OnConsentFormDismissedListener
    ) {
        consentFormRequests++
        onConsentFormDismissedListener.onConsentFormDismissed(null)
    }

    @JvmStatic
    fun showPrivacyOptionsForm(
        activity: Activity,
        onConsentFormDismissedListener: ConsentForm.OnConsentFormDismissedListener
    ) {
        privacyOptionsFormRequests++
        onConsentFormDismissedListener.onConsentFormDismissed(null)
    }
}
