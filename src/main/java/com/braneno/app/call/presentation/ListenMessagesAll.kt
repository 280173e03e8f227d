package com.braneno.app.call.presentation

import com.google.firebase.Timestamp
import com.google.firebase.firestore.Query
import com.braneno.app.core.data.firestore.dto.FirestoreRoomNewsDto
import com.braneno.app.core.presentation.FirebaseFirestoreClient
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

// Callback flow body of listenMessages: streams the news collection of a room
suspend fun ProducerScope<List<FirestoreRoomNewsDto>>.listenMessagesAll(
    client: FirebaseFirestoreClient,
    roomId: String
) {
    val firestore = client.getFirestore()

    // Without Firestore, one empty list is sent and the producer waits for cancellation, so the
    // flow never completes by itself.
    if (firestore == null) {
        this.trySend(emptyList())
        this.awaitClose { }
        return
    }

    val collectionRef = FirestoreRoomNewsDto().getCollectionRef(firestore, roomId)

    // The listened query is only ordered; newer-than-now filtering happens in the mapping step
    collectionRef.whereGreaterThan("created_at", Timestamp.now())
    // Newest first; MessagesFilterFlow reverses the list to oldest first.
    collectionRef
        .orderBy("created_at", Query.Direction.DESCENDING)
        .addSnapshotListener(MessagesListener(this))
        .run {
            // awaitClose keeps the producer alive until cancellation, then detaches the snapshot
            // listener.
            this@listenMessagesAll.awaitClose(ListenerRemover(this))
        }
}
