// Stand-in for Google User Messaging Platform consent (com.google.android.ump:user-messaging-platform; tried 3.1.0,
// 2.2.0, 2.1.0: not served by Maven Central here). Consent is not required here: ads may be requested, the info update always
// succeeds and no privacy options form is required unless a test sets standInPrivacyOptionsRequired.
package com.google.android.ump

import android.app.Activity

class ConsentInformation internal constructor() {

    enum class PrivacyOptionsRequirementStatus { UNKNOWN, NOT_REQUIRED, REQUIRED }

    fun interface OnConsentInfoUpdateSuccessListener {
        fun onConsentInfoUpdateSuccess()
    }

    fun interface OnConsentInfoUpdateFailureListener {
        fun onConsentInfoUpdateFailure(formError: FormError)
    }

    @Volatile
    var updateCount = 0
        private set

    /** Test switch: the user is one who must be offered the privacy options form. */
    @Volatile
    var standInPrivacyOptionsRequired = false

    val privacyOptionsRequirementStatus: PrivacyOptionsRequirementStatus
        get() = if (standInPrivacyOptionsRequired) PrivacyOptionsRequirementStatus.REQUIRED
        else PrivacyOptionsRequirementStatus.NOT_REQUIRED

    fun canRequestAds(): Boolean = true

    fun requestConsentInfoUpdate(
        activity: Activity,
        params: ConsentRequestParameters,
        onConsentInfoUpdateSuccessListener: OnConsentInfoUpdateSuccessListener,
        onConsentInfoUpdateFailureListener: OnConsentInfoUpdateFailureListener
    ) {
        updateCount++
        onConsentInfoUpdateSuccessListener.onConsentInfoUpdateSuccess()
    }
}
