// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads; tried 23.6.0, 23.3.0, 22.6.0 and
// play-services-ads-lite 23.6.0: not served by Maven Central here). Holds what the app sets.
package com.google.android.gms.ads.rewarded

class ServerSideVerificationOptions private constructor(val userId: String?, val customData: String?) {
    class Builder {
        private var userId: String? = null
        private var customData: String? = null

        fun setUserId(userId: String?): Builder = apply { this.userId = userId }
        fun setCustomData(customData: String?): Builder = apply { this.customData = customData }
        fun build(): ServerSideVerificationOptions = ServerSideVerificationOptions(userId, customData)
    }
}
