/*
 * Gives the interstitial ad unit ID for an ad type, using the ID set of the build flavor's app
 * source.
 */
package com.braneno.app.core.domain.models.enums

enum class InterstitialAdType {
    FreeCallEnded;

    fun getAdUnitId(): String {
        // Reads the flavor on each call, and any flavor other than "chatmatch" takes the FunLive
        // IDs.
        return when (AppSource.fromFlavor()) {
            AppSource.Chatmatch -> when (this) {
                FreeCallEnded -> "<CHATMATCH_FREE_CALL_ENDED_AD_UNIT_ID>"
            }

            AppSource.FunLive -> when (this) {
                FreeCallEnded -> "<FUNLIVE_FREE_CALL_ENDED_AD_UNIT_ID>"
            }
        }
    }
}
