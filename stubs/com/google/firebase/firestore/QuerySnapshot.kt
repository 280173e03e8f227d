// Stand-in for Firebase Firestore's QuerySnapshot (not served by Maven Central here): the documents a query matched.
package com.google.firebase.firestore

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>)
