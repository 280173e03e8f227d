// Stand-in for Firebase Firestore (com.google.firebase:firebase-firestore, not served by Maven Central here):
// a small working in-memory document store with the queries and snapshot listeners the app calls, and the writes
// (set / update / delete / add) the backend stand-in uses. Written from the app's callers.
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper

class FirebaseFirestore private constructor() {

    internal val store = DocumentStore()

    /** Reference to the top-level (or slash-separated nested) collection at [collectionPath]. */
    fun collection(collectionPath: String): CollectionReference =
        CollectionReference(this, FirestorePaths.collectionPath(collectionPath))

    /** For the host's tests: an empty project, as each fresh backend stand-in starts with no documents. */
    fun clearStandIn() = store.clear()

    companion object {
        private val shared by lazy { FirebaseFirestore() }

        @JvmStatic
        fun getInstance(): FirebaseFirestore = shared
    }
}

/** Slash paths: a collection path has an odd number of segments, a document path an even number. */
internal object FirestorePaths {
    private val idChars = ('A'..'Z') + ('a'..'z') + ('0'..'9')

    fun segments(path: String): List<String> {
        val segments = path.trim('/').split('/')
        require(path.isNotBlank() && segments.none { it.isEmpty() }) { "Invalid path ($path). Path must be a non-empty string" }
        return segments
    }

    fun collectionPath(path: String): String {
        val segments = segments(path)
        require(segments.size % 2 == 1) { "Invalid collection reference. Collection references must have an odd number of segments, but $path has ${segments.size}" }
        return segments.joinToString("/")
    }

    fun documentPath(path: String): String {
        val segments = segments(path)
        require(segments.size % 2 == 0) { "Invalid document reference. Document references must have an even number of segments, but $path has ${segments.size}" }
        return segments.joinToString("/")
    }

    fun autoId(): String = (1..20).map { idChars.random() }.joinToString("")
}

/**
 * The documents, kept by collection path then document id, plus the live snapshot listeners. Every write recomputes
 * each listener's snapshot and, when what it sees changed, delivers the new one on the main looper, in write order.
 */
internal class DocumentStore {
    private val lock = Any()
    private val collections = HashMap<String, LinkedHashMap<String, Map<String, Any?>>>()
    private val registrations = ArrayList<Registration<*>>()
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    fun clear() = synchronized(lock) {
        collections.clear()
        registrations.clear()
    }

    /** Stored fields of the document at [documentPath], or null when it does not exist. */
    fun read(documentPath: String): Map<String, Any?>? = synchronized(lock) {
        collections[documentPath.substringBeforeLast('/')]?.get(documentPath.substringAfterLast('/'))
    }

    /**
     * Replaces the document at [documentPath] with what [change] returns for its current fields (null = absent);
     * a null result deletes it. Listeners see the result.
     */
    fun write(documentPath: String, change: (Map<String, Any?>?) -> Map<String, Any?>?) {
        synchronized(lock) {
            val collectionPath = documentPath.substringBeforeLast('/')
            val id = documentPath.substringAfterLast('/')
            val documents = collections.getOrPut(collectionPath) { LinkedHashMap() }
            val updated = change(documents[id])
            if (updated == null) documents.remove(id) else documents[id] = updated
            registrations.forEach { it.refresh(initial = false) }
        }
    }

    /** Documents of [query]'s collection that match it, filtered, ordered and limited. */
    fun run(query: Query): List<DocumentSnapshot> = synchronized(lock) {
        val documents = collections[query.collectionPath].orEmpty()
        val matching = documents.entries
            .filter { (_, data) -> query.filters.all { it.matches(data) } }
            .filter { (_, data) -> query.orders.all { FirestoreValues.hasField(data, it.field) } }
        val lastDirection = query.orders.lastOrNull()?.direction ?: Query.Direction.ASCENDING
        val byOrders = Comparator<Map.Entry<String, Map<String, Any?>>> { a, b ->
            for (order in query.orders) {
                val c = FirestoreValues.compare(
                    FirestoreValues.getField(a.value, order.field),
                    FirestoreValues.getField(b.value, order.field)
                )
                if (c != 0) return@Comparator if (order.direction == Query.Direction.DESCENDING) -c else c
            }
            val c = a.key.compareTo(b.key)
            if (lastDirection == Query.Direction.DESCENDING) -c else c
        }
        val sorted = matching.sortedWith(byOrders)
        val limited = query.limitCount?.let { sorted.take(it.coerceAtMost(Int.MAX_VALUE.toLong()).toInt()) } ?: sorted
        limited.map { (id, data) -> DocumentSnapshot(id, data) }
    }

    fun <S> listen(snapshot: () -> S, content: (S) -> Any?, listener: EventListener<S>): ListenerRegistration {
        val registration = Registration(snapshot, content, listener)
        synchronized(lock) {
            registrations.add(registration)
            registration.refresh(initial = true)
        }
        return registration
    }

    private inner class Registration<S>(
        private val snapshot: () -> S,
        private val content: (S) -> Any?,
        private val listener: EventListener<S>
    ) : ListenerRegistration {
        @Volatile
        private var removed = false
        private var lastContent: Any? = null

        /** Called under the store lock. */
        fun refresh(initial: Boolean) {
            val current = snapshot()
            val currentContent = content(current)
            if (!initial && currentContent == lastContent) return
            lastContent = currentContent
            mainHandler.post {
                if (!removed) listener.onEvent(current, null)
            }
        }

        override fun remove() {
            removed = true
            synchronized(lock) { registrations.remove(this) }
        }
    }
}
