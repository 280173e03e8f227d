// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics, not served by Maven Central here):
// records what it is given in a public in-memory list and sends nothing.
package com.google.firebase.crashlytics

import java.util.Collections

class FirebaseCrashlytics private constructor() {

    val userIds: MutableList<String> = Collections.synchronizedList(ArrayList())

    fun setUserId(identifier: String) {
        userIds.add(identifier)
    }

    companion object {
        private val shared by lazy { FirebaseCrashlytics() }

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = shared
    }
}
