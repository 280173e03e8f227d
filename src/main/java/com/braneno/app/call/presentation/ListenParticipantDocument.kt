/*
 * Streams one room participant document into a callback flow as nullable DTOs. A listener error, a
 * missing document or a snapshot that fails to convert all come out as null. The snapshot listener
 * stays registered until the flow is closed, when awaitClose removes it.
 */
package com.braneno.app.call.presentation

import com.braneno.app.core.data.firestore.dto.FirestoreRoomParticipantDto
import com.braneno.app.core.presentation.FirebaseFirestoreClient
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

// Callback flow body of listenParticipant: streams the participant document of a room
suspend fun ProducerScope<FirestoreRoomParticipantDto?>.listenParticipantDocument(
    client: FirebaseFirestoreClient,
    roomId: String,
    userId: String
) {
    val firestore = client.getFirestore()

    // Without a Firestore instance, a single null is sent and the producer suspends, so the flow
    // stays open instead of completing.
    if (firestore == null) {
        this.trySend(null)
        this.awaitClose { }
        return
    }

    FirestoreRoomParticipantDto().getDocRef(firestore, roomId, userId)
        .addSnapshotListener { snapshot, e ->
            if (e != null) {
                println("Error: ${e.message}")
                this.trySend(null)
                return@addSnapshotListener
            }
            var value: FirestoreRoomParticipantDto? = null
            if (snapshot != null) {
                try {
                    value = snapshot.toObject(FirestoreRoomParticipantDto::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            this.trySend(value)
        }.also {
            this.awaitClose {
                it.remove()
            }
        }
}
