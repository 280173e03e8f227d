// Stand-in for Firebase Firestore's FirebaseFirestoreException (not served by Maven Central here).
package com.google.firebase.firestore

class FirebaseFirestoreException(message: String) : Exception(message)
