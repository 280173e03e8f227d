// Stand-in for Firebase Firestore's DocumentReference (not served by Maven Central here): one document of the
// in-memory store: subcollections, snapshot listeners, and set / update / delete.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class DocumentReference internal constructor(
    internal val firestore: FirebaseFirestore,
    val path: String
) {
    val id: String get() = path.substringAfterLast('/')

    fun collection(collectionPath: String): CollectionReference =
        CollectionReference(firestore, FirestorePaths.collectionPath("$path/$collectionPath"))

    /** Replaces the document with [data]: a Map of fields or an object whose fields are mapped by name. */
    fun set(data: Any): Task<Void> {
        val fields = FirestoreValues.toFields(data)
        firestore.store.write(path) { fields }
        return Tasks.forResult(null)
    }

    /** Updates the given fields (dotted names reach into maps); fails when the document does not exist. */
    fun update(data: Map<String, Any?>): Task<Void> {
        var missing = false
        firestore.store.write(path) { current ->
            if (current == null) {
                missing = true
                null
            } else {
                data.entries.fold(current) { fields, (field, value) ->
                    FirestoreValues.withField(fields, field, FirestoreValues.normalize(value))
                }
            }
        }
        return if (missing) Tasks.forException(FirebaseFirestoreException("No document to update: $path"))
        else Tasks.forResult(null)
    }

    fun update(field: String, value: Any?, vararg moreFieldsAndValues: Any?): Task<Void> {
        val data = LinkedHashMap<String, Any?>()
        data[field] = value
        for (i in moreFieldsAndValues.indices step 2) {
            data[moreFieldsAndValues[i] as String] = moreFieldsAndValues[i + 1]
        }
        return update(data)
    }

    fun delete(): Task<Void> {
        firestore.store.write(path) { null }
        return Tasks.forResult(null)
    }

    /** Fires with the current state at once (on the main looper) and again whenever the document changes. */
    fun addSnapshotListener(listener: EventListener<DocumentSnapshot>): ListenerRegistration =
        firestore.store.listen(
            snapshot = { DocumentSnapshot(id, firestore.store.read(path)) },
            content = { it.data },
            listener = listener
        )

    override fun equals(other: Any?): Boolean =
        other is DocumentReference && other.firestore === firestore && other.path == path

    override fun hashCode(): Int = path.hashCode()
}
