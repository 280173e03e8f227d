// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads; tried 23.6.0, 23.3.0, 22.6.0 and
// play-services-ads-lite 23.6.0: not served by Maven Central here).
package com.google.android.gms.ads

open class AdError(val code: Int, val message: String, val domain: String) {
    override fun toString(): String = "AdError(code=$code, message=$message, domain=$domain)"
}
