// Stand-in for Firebase's Kotlin entry object (com.google.firebase:firebase-common-ktx, not served by Maven Central
// here): the receiver of Firebase.firestore / .auth / .remoteConfig / .analytics / .crashlytics.
package com.google.firebase.ktx

object Firebase
