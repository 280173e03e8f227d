/*
 * Loads remote configuration and publishes the values through three state flows that start as
 * null. init sets a ten-minute minimum fetch interval and fetches and activates once. It then
 * reads the review version, the ad config and the minimum version for the given app source, and
 * invokes the weakly held callback. It also registers a real-time listener that repeats those
 * reads without the callback, and onCleared detaches it. Every read goes through getter, so a
 * missing instance or a failing read leaves a flow at null.
 */
package com.braneno.app.core.presentation

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ConfigUpdate
import com.google.firebase.remoteconfig.ConfigUpdateListener
import com.google.firebase.remoteconfig.ConfigUpdateListenerRegistration
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.braneno.app.core.domain.models.AdConfig
import com.braneno.app.core.domain.models.enums.AppSource
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.serialization.json.Json

class FirebaseConfigClient {
    /**
     * Resolved on first use; if Firebase.remoteConfig throws, this stays null and every later call
     * becomes a no-op.
     */
    private val remoteConfigInstance by lazy {
        try {
            Firebase.remoteConfig
        } catch (e: Exception) {
            null
        }
    }

    private fun getRemoteConfig(): FirebaseRemoteConfig? = remoteConfigInstance

    /**
     * Kept so onCleared can remove the real-time listener registered in init.
     */
    private var updateListener: ConfigUpdateListenerRegistration? = null

    fun init(appSource: AppSource, onInit: WeakReference<() -> Unit>) {
        val configSettings = remoteConfigSettings {
            minimumFetchIntervalInSeconds = 600
        }
        val remoteConfig = getRemoteConfig()
        remoteConfig?.setConfigSettingsAsync(configSettings)
        // The completion listener runs whether the fetch succeeded or failed, so values come from
        // whatever config is currently active.
        remoteConfig?.fetchAndActivate()?.addOnCompleteListener {
            setChatmatchReviewVersion()
            setAdConfig()
            setMinVersion(appSource)
            // The callback is held weakly; if it has been collected, the reads still happen but
            // nothing is notified.
            onInit.get()?.invoke()
        }
        updateListener = getRemoteConfig()?.addOnConfigUpdateListener(
            object : ConfigUpdateListener {
                override fun onUpdate(configUpdate: ConfigUpdate) {
                    // Each pushed update triggers a fresh fetch and activation before re-reading;
                    // onInit is not called again.
                    getRemoteConfig()?.fetchAndActivate()?.addOnCompleteListener {
                        setChatmatchReviewVersion()
                        setAdConfig()
                        setMinVersion(appSource)
                    }
                }

                override fun onError(error: FirebaseRemoteConfigException) {
                    println("checkVersion: ConfigUpdateError: ${error.stackTraceToString()}")
                }
            }
        )
    }

    fun onCleared() {
        updateListener?.remove()
        updateListener = null
    }

    /**
     * Returns null both when the instance is missing and when fn throws, after printing the stack
     * trace.
     */
    private fun <T> getter(fn: (FirebaseRemoteConfig) -> T) = try {
        getRemoteConfig()?.let { fn(it) }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    private val chatmatchReviewVersion = MutableStateFlow<String?>(null)
    private val minVersion = MutableStateFlow<String?>(null)
    private val adConfig = MutableStateFlow<AdConfig?>(null)

    fun getChatmatchReviewVersion() = chatmatchReviewVersion
    fun getMinVersion() = minVersion
    fun getAdConfig() = adConfig

    private fun setChatmatchReviewVersion() {
        // update replaces the previous value, so a failed read overwrites an earlier string with
        // null.
        chatmatchReviewVersion.update {
            getter { it.getString(FirebaseConfigKeys.ChatmatchReviewVersion.key) }
        }
    }

    private fun setMinVersion(appSource: AppSource) {
        minVersion.update {
            getter {
                it.getString(
                    when (appSource) {
                        AppSource.Chatmatch -> FirebaseConfigKeys.ChatmatchMinVersion.key
                        AppSource.FunLive -> FirebaseConfigKeys.FunLiveMinVersion.key
                    }
                )
            }
        }
    }

    private fun setAdConfig() {
        adConfig.update {
            getter {
                it.getString(FirebaseConfigKeys.AdConfig.key).also {
                    println("AdConfig: $it")
                }.let {
                    // Malformed or empty JSON makes decoding throw; getter catches it and adConfig
                    // becomes null.
                    Json.decodeFromString(AdConfig.serializer(), it)
                }
            }
        }
    }
}
