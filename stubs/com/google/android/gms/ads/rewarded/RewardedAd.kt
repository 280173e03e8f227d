// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads; tried 23.6.0, 23.3.0, 22.6.0 and
// play-services-ads-lite 23.6.0: not served by Maven Central here).
// load() answers onAdFailedToLoad (no fill) unless a test sets RewardedAd.standInFill = true; then it loads an ad
// whose show() gives the reward and then reports the ad dismissed. Nothing is drawn.
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import java.util.concurrent.CopyOnWriteArrayList

class RewardedAd private constructor(val adUnitId: String) {

    var fullScreenContentCallback: FullScreenContentCallback? = null

    var serverSideVerificationOptions: ServerSideVerificationOptions? = null
        private set

    var isShown = false
        private set

    fun setServerSideVerificationOptions(options: ServerSideVerificationOptions) {
        serverSideVerificationOptions = options
    }

    fun show(activity: Activity, onUserEarnedRewardListener: OnUserEarnedRewardListener) {
        isShown = true
        shown.add(this)
        onUserEarnedRewardListener.onUserEarnedReward(RewardItem(1, "reward"))
        fullScreenContentCallback?.onAdDismissedFullScreenContent()
    }

    companion object {
        /** Set by a test to make loads fill. */
        @Volatile
        @JvmStatic
        var standInFill = false

        /** Every ad shown, in order (a test plays the ad network's verification with their options). */
        val shown: MutableList<RewardedAd> = CopyOnWriteArrayList()

        /** The unit ids of every load asked for, in order. */
        val loadRequests: MutableList<String> = CopyOnWriteArrayList()

        @JvmStatic
        fun load(context: Context, adUnitId: String, adRequest: AdRequest, loadCallback: RewardedAdLoadCallback) {
            loadRequests.add(adUnitId)
            if (standInFill) loadCallback.onAdLoaded(RewardedAd(adUnitId))
            else loadCallback.onAdFailedToLoad(LoadAdError.noFill())
        }
    }
}
