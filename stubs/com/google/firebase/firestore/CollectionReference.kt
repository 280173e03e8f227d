// Stand-in for Firebase Firestore's CollectionReference (not served by Maven Central here): a query over one
// collection that also hands out document references and adds documents with generated ids.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class CollectionReference internal constructor(
    firestore: FirebaseFirestore,
    collectionPath: String
) : Query(firestore, collectionPath, emptyList(), emptyList(), null) {

    val id: String get() = collectionPath.substringAfterLast('/')

    val path: String get() = collectionPath

    fun document(documentPath: String): DocumentReference =
        DocumentReference(firestore, FirestorePaths.documentPath("$collectionPath/$documentPath"))

    /** A reference to a new document with a generated id. */
    fun document(): DocumentReference = document(FirestorePaths.autoId())

    /** Writes [data] (a map or an object) to a new document with a generated id. */
    fun add(data: Any): Task<DocumentReference> {
        val reference = document()
        reference.set(data)
        return Tasks.forResult(reference)
    }
}
