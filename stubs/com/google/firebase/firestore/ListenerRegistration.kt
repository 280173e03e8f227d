// Stand-in for Firebase Firestore's ListenerRegistration (not served by Maven Central here): stops a snapshot listener.
package com.google.firebase.firestore

interface ListenerRegistration {
    fun remove()
}
