// Stand-in for Firebase Firestore's Kotlin extension (firebase-firestore-ktx, not served by Maven Central here).
package com.google.firebase.firestore.ktx

import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.ktx.Firebase

val Firebase.firestore: FirebaseFirestore
    get() = FirebaseFirestore.getInstance()
