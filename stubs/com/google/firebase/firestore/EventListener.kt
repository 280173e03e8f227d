// Stand-in for Firebase Firestore's EventListener (not served by Maven Central here): receives a snapshot or an error.
package com.google.firebase.firestore

fun interface EventListener<in T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}
