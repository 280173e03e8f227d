// Stand-in for Firebase Remote Config's FirebaseRemoteConfigException (not served by Maven Central here).
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigException(message: String) : Exception(message)
