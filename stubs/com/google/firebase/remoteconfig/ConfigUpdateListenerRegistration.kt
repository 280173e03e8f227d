// Stand-in for Firebase Remote Config's ConfigUpdateListenerRegistration (not served by Maven Central here).
package com.google.firebase.remoteconfig

fun interface ConfigUpdateListenerRegistration {
    fun remove()
}
