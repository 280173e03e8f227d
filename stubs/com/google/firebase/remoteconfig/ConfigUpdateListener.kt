// Stand-in for Firebase Remote Config's ConfigUpdateListener (not served by Maven Central here).
package com.google.firebase.remoteconfig

interface ConfigUpdateListener {
    fun onUpdate(configUpdate: ConfigUpdate)

    fun onError(error: FirebaseRemoteConfigException)
}
