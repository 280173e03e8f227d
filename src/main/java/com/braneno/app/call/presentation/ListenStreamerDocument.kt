/*
 * Streams one streamer's Firestore document into a producer channel. A snapshot listener maps each
 * snapshot to FirestoreStreamerDto, or to null, and sends it. The listener stays registered until
 * the collector cancels.
 */
package com.braneno.app.call.presentation

import com.braneno.app.core.data.firestore.dto.FirestoreStreamerDto
import com.braneno.app.core.presentation.FirebaseFirestoreClient
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

suspend fun ProducerScope<FirestoreStreamerDto?>.listenStreamerDocument(client: FirebaseFirestoreClient, streamerId: String) {
    val firestore = client.getFirestore()
    // When there is no Firestore instance, a single null is sent and the channel stays open until
    // cancelled.
    if (firestore == null) {
        trySend(null)
        awaitClose { }
        return
    }
    val reg = FirestoreStreamerDto().getDocRef(firestore, streamerId)
        .addSnapshotListener { snap, err ->
            if (err != null) {
                channel.close(err)
                return@addSnapshotListener
            }
            val dto = snap?.toObject(FirestoreStreamerDto::class.java)
            trySend(dto)
        }
    // Suspends until the channel closes, then removes the listener.
    awaitClose { reg.remove() }
}
