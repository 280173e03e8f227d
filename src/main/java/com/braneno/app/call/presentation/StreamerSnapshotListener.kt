/*
 * Firestore listener that pushes each streamer document snapshot into a producer scope. It sends
 * null on a listener error, an absent snapshot or a failed conversion, so the flow gets a value
 * for every event.
 */
package com.braneno.app.call.presentation

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.braneno.app.core.data.firestore.dto.FirestoreStreamerDto
import kotlinx.coroutines.channels.ProducerScope

// Listener sending the streamer document into the flow
class StreamerSnapshotListener<T>(private val scope: ProducerScope<T?>) : EventListener<DocumentSnapshot?> {

    public override fun onEvent(value: DocumentSnapshot?, error: FirebaseFirestoreException?) {
        if (error != null) {
            println("Error: ${error.message}")
            scope.trySend(null)
            return
        }
        var doc: FirestoreStreamerDto? = null
        if (value != null) {
            try {
                doc = value.toObject(FirestoreStreamerDto::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // The cast is unchecked and only holds when T is FirestoreStreamerDto or one of its
        // supertypes.
        @Suppress("UNCHECKED_CAST")
        scope.trySend(doc as T?)
    }
}
