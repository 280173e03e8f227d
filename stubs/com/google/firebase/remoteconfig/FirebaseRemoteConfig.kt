// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, not served by Maven Central here): values
// kept in memory. A run or test sets "server" values with setStandInValue, which also tells the update listeners;
// fetchAndActivate makes the set values active; getString reads the active ones ("" when a key has none).
package com.google.firebase.remoteconfig

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseRemoteConfig private constructor() {

    private val lock = Any()
    private val serverValues = LinkedHashMap<String, String>()
    private val activeValues = LinkedHashMap<String, String>()
    private val updateListeners = ArrayList<ConfigUpdateListener>()
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    private var settings: FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings.Builder().build()

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> {
        this.settings = settings
        return Tasks.forResult(null)
    }

    /** Activates the values set so far; completes with true when that changed the active values. */
    fun fetchAndActivate(): Task<Boolean> = synchronized(lock) {
        val changed = activeValues != serverValues
        activeValues.clear()
        activeValues.putAll(serverValues)
        Tasks.forResult(changed)
    }

    fun getString(key: String): String = synchronized(lock) { activeValues[key] ?: "" }

    fun addOnConfigUpdateListener(listener: ConfigUpdateListener): ConfigUpdateListenerRegistration {
        synchronized(lock) { updateListeners.add(listener) }
        return ConfigUpdateListenerRegistration { synchronized(lock) { updateListeners.remove(listener) } }
    }

    /** For runs and tests: sets the value the next fetch delivers for [key] and tells the update listeners. */
    fun setStandInValue(key: String, value: String) {
        val listeners = synchronized(lock) {
            serverValues[key] = value
            updateListeners.toList()
        }
        val update = ConfigUpdate(setOf(key))
        mainHandler.post {
            listeners.forEach { listener ->
                if (synchronized(lock) { listener in updateListeners }) listener.onUpdate(update)
            }
        }
    }

    companion object {
        private val shared by lazy { FirebaseRemoteConfig() }

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = shared
    }
}
