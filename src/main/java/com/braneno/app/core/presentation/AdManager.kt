/*
 * Loads and shows Google Mobile Ads rewarded and interstitial ads, gated by a remote ad config
 * that is checked against a country code. Loaded ads are kept in per-type caches; a cached ad is
 * shown once and its slot cleared, and if the slot is empty a fresh load is started first. Each ad
 * unit id has a backoff window after a failed load, growing from 30 seconds to a cap of 5 minutes,
 * and interstitial units also get a 60 second gate after a failure. Rewarded loading and showing
 * turn SDK callbacks into suspend results through callbackFlow and firstOrNull, where null means
 * failure. The caches and timers are plain mutable maps shared by callers and SDK callbacks, with
 * no locking.
 */
package com.braneno.app.core.presentation

import android.app.Activity
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions
import com.braneno.app.core.data.remote.dto.AdRewardDto
import com.braneno.app.core.domain.models.AdReward
import com.braneno.app.core.domain.models.enums.InterstitialAdType
import java.lang.ref.WeakReference
import java.time.Instant
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

/**
 * Holds all ad state in memory for the lifetime of one instance, so caches and backoff timers are
 * not shared between instances.
 */
class AdManager(private val config: FirebaseConfigClient) {
    private val tag = "AdManager"

    /**
     * Stays false when init returns early because ads are unavailable, so a later init call can
     * still initialize the SDK.
     */
    private val isMobileAdsInitializeCalled = AtomicBoolean(false)

    // check if last loaded ad is ready
    private val loadTimeThreshold = 60 * 1000L
    /**
     * Keyed by ad unit id, and holds the time the next load may start plus how many loads in a row
     * have failed.
     */
    private val reloadTimeCache = mutableMapOf<String, ReloadTime>()
    /**
     * Keyed by ad unit id, and written only when an interstitial load fails.
     */
    private val lastLoadTimeCache = mutableMapOf<String, Long>()

    /**
     * A null or missing entry means no ad is ready, so the next show call must load one first.
     */
    private val rewardedAdCache = mutableMapOf<AdRewardDto.BonusType, RewardedAd?>()
    private val interstitialAdCache = mutableMapOf<InterstitialAdType, InterstitialAd?>()


    //
    // Public API
    //

    fun init(
        activity: WeakReference<Activity>,
        countryCode: String?
    ) {
        // A missing config is treated as available.
        val isAvailable = config.getAdConfig().value?.isAvailable(countryCode) ?: true
        if (!isAvailable) return

        // getAndSet lets only the first call that gets past the config check go on, even when
        // calls run at the same time.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return
        }

        // The activity is read inside the coroutine, so if it has been collected by then,
        // MobileAds.initialize is not called.
        CoroutineScope(Dispatchers.IO).launch {
            activity.get()?.let {
                MobileAds.initialize(it)
            }
        }
    }

    /**
     * A null result from any part of the config chain falls through to the trailing true, so ads
     * count as available unless the config says otherwise.
     */
    fun isAdAvailable(type: AdRewardDto.BonusType, countryCode: String?): Boolean {
        return when (type) {
            AdRewardDto.BonusType.AdBonus -> {
                config.getAdConfig().value?.bonus?.isAvailable(countryCode)
            }

            AdRewardDto.BonusType.FreeCallAdBonus -> {
                config.getAdConfig().value?.freeCall?.isAvailable(countryCode)
            }

            AdRewardDto.BonusType.ChatAdBonus -> {
                config.getAdConfig().value?.chat?.isAvailable(countryCode)
            }

            // Paid media bonus types skip the config check.
            AdRewardDto.BonusType.PaidMediaDownloadBonus,
            AdRewardDto.BonusType.PaidPhotoAdBonus,
            AdRewardDto.BonusType.PaidVideoAdBonus -> {
                true
            }
        } ?: true
    }

    /**
     * Reports through onResult(true) when the reward is earned, onResult(false) when the ad is
     * dismissed without a reward, and onError when the ad is unavailable, cannot load, the
     * activity is gone, or showing fails.
     */
    suspend fun showRewardedVideo(
        activity: WeakReference<Activity>,
        userId: String?,
        reward: AdReward,
        countryCode: String?,
        onResult: (Boolean) -> Unit,
        onError: () -> Unit
    ) {
        val isAdAvailable = isAdAvailable(reward.bonusType, countryCode)
        if (!isAdAvailable) {
            onError()
            return
        }

        val rewardedAd = rewardedAdCache[reward.bonusType]
        if (rewardedAd == null) {
            // reloadRewardedAd also stores the ad in the cache, which is why the entry is cleared
            // again after the show.
            val loadedAd = reloadRewardedAd(activity, reward.bonusType)
            if (loadedAd == null) {
                onError()
                return
            }

            val loadedActivity = activity.get() ?: run {
                onError()
                return
            }
            showRewardedVideo(loadedActivity, loadedAd, userId, reward)
                ?.let(onResult)
                ?: onError()

            // Clearing the slot means the next call loads a fresh ad instead of showing this one
            // again.
            rewardedAdCache[reward.bonusType] = null
            return
        }

        val currentActivity = activity.get() ?: run {
            onError()
            return
        }
        showRewardedVideo(currentActivity, rewardedAd, userId, reward)
            ?.let(onResult)
            ?: onError()
        rewardedAdCache[reward.bonusType] = null
    }

    /**
     * Gives no result back; if a load fails, nothing is shown and nothing is reported.
     */
    fun showInterstitialVideo(activity: WeakReference<Activity>, type: InterstitialAdType) {
        val interstitialAd = interstitialAdCache[type]
        if (interstitialAd != null) {
            activity.get()?.let {
                showInterstitialVideo(it, interstitialAd)
                interstitialAdCache[type] = null
            }
        } else {
            // A freshly loaded ad is shown at once, and only if the activity is still alive when
            // the load finishes.
            reloadInterstitialAd(activity, type, onLoad = { loadedInterstitialAd ->
                activity.get()?.let {
                    showInterstitialVideo(it, loadedInterstitialAd)
                    interstitialAdCache[type] = null
                }
            })
        }
    }

    //
    // Internal API
    //

    // load time

    private fun isLoadAvailable(unitId: String): Boolean {
        val loadTime = lastLoadTimeCache[unitId]
        return if (loadTime != null) {
            val now = Instant.now().toEpochMilli()

            // Example: with a failure at t=0, a check at t=30000 logs 30000 and returns false, and
            // a check at t=60001 returns true.
            if (now <= loadTime + loadTimeThreshold) {
                Log.d(tag, "Load not loaded: ${loadTime + loadTimeThreshold - now}")
            }

            now > loadTime + loadTimeThreshold
        } else {
            true
        }
    }

    private fun setLoadTime(unitId: String) {
        lastLoadTimeCache[unitId] = Instant.now().toEpochMilli()
    }

    // reload time

    private fun getAdReloadTimeThreshold(retryCount: Int?) = when (retryCount) {
        // Example of the backoff: with no earlier failure the window is 30 s, after one failure 60
        // s, after two 3 min, and after three or more 5 min.
        null, 0 -> 30 * 1000L
        1 -> 60 * 1000L
        2 -> 3 * 60 * 1000L
        else -> 5 * 60 * 1000L
    }

    private fun isReloadAvailable(unitId: String): Boolean {
        val loadTime = reloadTimeCache[unitId] ?: return true
        val now = Instant.now().toEpochMilli()
        if (now <= loadTime.availableAt) {
            Log.d(tag, "Load not loaded: ${loadTime.availableAt - now}")
        }
        return now > loadTime.availableAt
    }

    private fun setReloadTime(unitId: String) {
        val loadTime = reloadTimeCache[unitId]
        // The threshold comes from the previous retry count, so the first failure waits 30 s and
        // stores a count of 1, and the second waits 60 s and stores 2.
        val threshold = getAdReloadTimeThreshold(loadTime?.retryCount)
        reloadTimeCache[unitId] =
            ReloadTime(
                Instant.now().toEpochMilli() + threshold,
                (loadTime?.retryCount ?: 0) + 1
            )
    }

    /**
     * A successful load resets the backoff, so the next failure starts again at 30 seconds.
     */
    private fun clearReloadTime(unitId: String) {
        reloadTimeCache.remove(unitId)
    }

    // reward

    private fun loadRewardedAd(
        activity: Activity,
        unitId: String,
        onLoad: (RewardedAd) -> Unit,
        onFailed: () -> Unit
    ) {
        // Inside the backoff window, the load fails at once without a network request.
        if (!isReloadAvailable(unitId)) {
            onFailed()
            return
        }

        val adRequest = AdRequest.Builder().build()

        RewardedAd.load(
            activity,
            unitId,
            adRequest,
            object : RewardedAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.d(tag, "RewardedAd failed to load: ${adError.message}")
                    setReloadTime(unitId)
                    onFailed()
                }

                override fun onAdLoaded(ad: RewardedAd) {
                    Log.d(tag, "Ad loaded.")
                    clearReloadTime(unitId)
                    onLoad(ad)
                }
            },
        )

    }

    // interstitial

    private fun loadInterstitialAd(
        activity: Activity,
        unitId: String,
        onLoad: (InterstitialAd) -> Unit,
        onFailed: () -> Unit
    ) {
        // Interstitial loads must pass both the 60 second failure gate and the growing backoff.
        if (isLoadAvailable(unitId) && isReloadAvailable(unitId)) {
            val adRequest = AdRequest.Builder().build()

            InterstitialAd.load(activity, unitId, adRequest, object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.d(tag, "InterstitialAd failed to load: ${adError.message}")
                    setLoadTime(unitId)
                    setReloadTime(unitId)
                    onFailed()
                }

                override fun onAdLoaded(ad: InterstitialAd) {
                    Log.d(tag, "Ad loaded.")
                    clearReloadTime(unitId)
                    onLoad(ad)
                }
            })
        } else {
            onFailed()
        }
    }

    private suspend fun reloadRewardedAd(
        activity: WeakReference<Activity>,
        type: AdRewardDto.BonusType
    ): RewardedAd? {
        // A success sends the ad, while a failure or a missing activity closes the channel with no
        // value, so firstOrNull returns null. awaitClose keeps the producer open until one of
        // these happens.
        return callbackFlow {
            activity.get()?.let { ctx ->
                loadRewardedAd(
                    ctx,
                    type.getAdUnitId(),
                    {
                        // The ad is cached here and also returned, and the caller uses the
                        // returned value.
                        rewardedAdCache[type] = it
                        trySend(it)
                    },
                    {
                        // A failed load clears any stale ad of this type.
                        rewardedAdCache[type] = null
                        close()
                    }
                )
            } ?: close()

            awaitClose()
        }
            .catch {
                Log.d(tag, "Could not reload rewarded ad: $it")
            }
            .firstOrNull()
    }

    private fun reloadInterstitialAd(
        activity: WeakReference<Activity>,
        type: InterstitialAdType,
        onLoad: ((InterstitialAd) -> Unit) = {},
        onFailed: () -> Unit = {}
    ) {
        activity.get()?.let { ctx ->
            loadInterstitialAd(
                ctx,
                type.getAdUnitId(),
                {
                    interstitialAdCache[type] = it
                    onLoad(it)
                },
                {
                    // A failed load clears the cached ad of this type before onFailed runs.
                    interstitialAdCache[type] = null
                    onFailed()
                }
            )
        } ?: onFailed()
    }

    private suspend fun showRewardedVideo(
        activity: Activity,
        ad: RewardedAd,
        userId: String?,
        reward: AdReward
    ): Boolean? {
        return callbackFlow {
            // Attaches the user id, which may be null, and the reward DTO as JSON to the
            // server-side verification options of this ad.
            val options = ServerSideVerificationOptions.Builder()
                .setUserId(userId)
                .setCustomData(Json.encodeToString(AdRewardDto.serializer(), reward.getDto()))
                .build()

            ad.setServerSideVerificationOptions(options)

            ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    Log.d(tag, "Ad was dismissed.")
                    // If the reward was earned first, true has already been taken by firstOrNull,
                    // so this false is not used.
                    trySend(false)
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    Log.d(tag, "Ad failed to show: ${adError.message}")
                    // Closing with no value makes the function return null, which callers turn
                    // into onError.
                    close()
                }
            }

            // The lambda is the reward-earned listener.
            ad.show(activity) {
                trySend(true)
            }

            awaitClose()
        }
            .catch {
                Log.d(tag, "Could not reload rewarded ad: $it")
            }
            .firstOrNull()
    }

    /**
     * Sets no content callback, so whether the ad is dismissed or fails to show is not seen here.
     */
    private fun showInterstitialVideo(activity: Activity, ad: InterstitialAd) {
        ad.show(activity)
    }
}
