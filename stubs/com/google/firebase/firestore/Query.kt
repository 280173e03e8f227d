// Stand-in for Firebase Firestore's Query (not served by Maven Central here): filters, ordering and a limit over
// one collection of the in-memory store, read once with get() or followed with addSnapshotListener.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

open class Query internal constructor(
    internal val firestore: FirebaseFirestore,
    internal val collectionPath: String,
    internal val filters: List<Filter>,
    internal val orders: List<Order>,
    internal val limitCount: Long?
) {
    enum class Direction { ASCENDING, DESCENDING }

    internal class Filter(val field: String, val greaterThan: Boolean, val value: Any?) {
        fun matches(data: Map<String, Any?>): Boolean {
            if (!FirestoreValues.hasField(data, field)) return false
            val actual = FirestoreValues.getField(data, field)
            return if (greaterThan) {
                FirestoreValues.sameKind(actual, value) && FirestoreValues.compare(actual, value) > 0
            } else {
                FirestoreValues.sameKind(actual, value) && FirestoreValues.compare(actual, value) == 0
            }
        }
    }

    internal class Order(val field: String, val direction: Direction)

    private fun copy(
        filters: List<Filter> = this.filters,
        orders: List<Order> = this.orders,
        limitCount: Long? = this.limitCount
    ) = Query(firestore, collectionPath, filters, orders, limitCount)

    fun whereEqualTo(field: String, value: Any?): Query =
        copy(filters = filters + Filter(field, false, FirestoreValues.normalize(value)))

    fun whereGreaterThan(field: String, value: Any): Query =
        copy(filters = filters + Filter(field, true, FirestoreValues.normalize(value)))

    fun orderBy(field: String, direction: Direction = Direction.ASCENDING): Query =
        copy(orders = orders + Order(field, direction))

    fun limit(limit: Long): Query = copy(limitCount = limit)

    fun get(): Task<QuerySnapshot> = Tasks.forResult(QuerySnapshot(firestore.store.run(this)))

    /** Fires with the current results at once (on the main looper) and again whenever they change. */
    fun addSnapshotListener(listener: EventListener<QuerySnapshot>): ListenerRegistration =
        firestore.store.listen(
            snapshot = { QuerySnapshot(firestore.store.run(this)) },
            content = { snapshot -> snapshot.documents.map { it.id to it.data } },
            listener = listener
        )
}
