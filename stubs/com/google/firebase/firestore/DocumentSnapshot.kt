// Stand-in for Firebase Firestore's DocumentSnapshot (not served by Maven Central here): one document's fields at a
// moment, mapped into the app's DTO classes by field name.
package com.google.firebase.firestore

class DocumentSnapshot internal constructor(
    val id: String,
    /** The stored fields, or null when the document does not exist. */
    val data: Map<String, Any?>?
) {
    fun exists(): Boolean = data != null

    /** A new [valueType] (built with its no-argument constructor) with the stored fields set by name; null if absent. */
    fun <T> toObject(valueType: Class<T>): T? = data?.let { FirestoreValues.toObject(it, valueType) }
}
