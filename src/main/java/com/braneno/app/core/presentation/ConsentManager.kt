/*
 * Wraps the User Messaging Platform consent flow behind a single shared object. init must run
 * first: it captures the ConsentInformation that getCanRequestAds, isPrivacyOptionsRequired and
 * gatherConsent all read. gatherConsent asks for fresh consent info, then on success loads and
 * shows the form if one is needed. Either way it ends with one callback to the listener, carrying
 * the FormError or null.
 */
package com.braneno.app.core.presentation

import android.app.Activity
import android.util.Log
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import java.util.concurrent.atomic.AtomicBoolean

object ConsentManager {
    private const val TAG = "ConsentManager"
    /**
     * Guards init so that concurrent or repeated calls fetch ConsentInformation only once.
     */
    private val isInitializeCalled = AtomicBoolean(false)
    /**
     * Reading this before init throws UninitializedPropertyAccessException.
     */
    private lateinit var consentInformation: ConsentInformation

    fun init(activity: Activity) {
        // getAndSet flips the flag and returns its old value atomically, so only the first caller
        // proceeds.
        if (isInitializeCalled.getAndSet(true)) return

        consentInformation = UserMessagingPlatform.getConsentInformation(activity)
    }

    fun getCanRequestAds() = consentInformation.canRequestAds()

    fun isPrivacyOptionsRequired() =
        consentInformation.privacyOptionsRequirementStatus == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED

    interface OnConsentGatheringCompleteListener {
        fun consentGatheringComplete(error: FormError?)
    }

    fun gatherConsent(
        activity: Activity,
        onConsentGatheringCompleteListener: OnConsentGatheringCompleteListener
    ) {
        val params = ConsentRequestParameters.Builder().build()
        // The first lambda runs when the update succeeds and the second when it fails, so exactly
        // one of them reports to the listener.
        consentInformation.requestConsentInfoUpdate(activity, params, {
            loadAndShowConsentFormIfRequired(activity, onConsentGatheringCompleteListener)
        }, { formError ->
            Log.d(TAG, "${formError.errorCode}: ${formError.message}")

            // Consent gathering failed.
            onConsentGatheringCompleteListener.consentGatheringComplete(formError)
        })
    }

    private fun loadAndShowConsentFormIfRequired(
        activity: Activity,
        onConsentGatheringCompleteListener: OnConsentGatheringCompleteListener
    ) {
        // A null loadAndShowError means the form was dismissed or was not needed.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { loadAndShowError ->
            if (loadAndShowError != null) {
                // Consent gathering failed.
                Log.d(TAG, "${loadAndShowError.errorCode}: ${loadAndShowError.message}")
            }

            // Reported whether or not an error occurred.
            onConsentGatheringCompleteListener.consentGatheringComplete(loadAndShowError)
        }
    }

    fun showPrivacyOptionsForm(activity: Activity) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity) { _ ->
            // Errors from the privacy options form are ignored.
        }
    }
}
