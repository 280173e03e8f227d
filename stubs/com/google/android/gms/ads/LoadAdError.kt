// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads; tried 23.6.0, 23.3.0, 22.6.0 and
// play-services-ads-lite 23.6.0: not served by Maven Central here).
package com.google.android.gms.ads

class LoadAdError(code: Int, message: String, domain: String) : AdError(code, message, domain) {
    companion object {
        /** What every load answers here unless a test turns the stand-in fill on. */
        internal fun noFill() = LoadAdError(3, "No fill (ads stand-in: no ads are served here)", "stand-in")
    }
}
