// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics, not served by Maven Central here): records
// what it is given in public in-memory lists and sends nothing.
package com.google.firebase.analytics

import android.os.Bundle
import java.util.Collections

class FirebaseAnalytics private constructor() {

    class LoggedEvent(val name: String, val params: Map<String, Any?>) {
        override fun toString(): String = "LoggedEvent($name, $params)"
    }

    val loggedEvents: MutableList<LoggedEvent> = Collections.synchronizedList(ArrayList())
    val userIds: MutableList<String?> = Collections.synchronizedList(ArrayList())
    val userProperties: MutableMap<String, String?> = Collections.synchronizedMap(LinkedHashMap())

    fun logEvent(name: String, params: Bundle?) {
        @Suppress("DEPRECATION")
        val values = params?.keySet()?.associateWith { params.get(it) }.orEmpty()
        loggedEvents.add(LoggedEvent(name, values))
    }

    fun setUserId(id: String?) {
        userIds.add(id)
    }

    fun setUserProperty(name: String, value: String?) {
        userProperties[name] = value
    }

    companion object {
        internal val instance by lazy { FirebaseAnalytics() }
    }
}
