// Stand-in for Firebase Auth's Kotlin extension (firebase-auth-ktx, not served by Maven Central here).
package com.google.firebase.auth.ktx

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.ktx.Firebase

val Firebase.auth: FirebaseAuth
    get() = FirebaseAuth.getInstance()
