/*
 * Pushes each Firestore query snapshot into a producer channel as a list, decoding every document
 * as FirestoreRoomNewsDto. A Firestore error sends an empty list and leaves the channel open, so
 * collectors keep getting later updates.
 */
package com.braneno.app.call.presentation

import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.QuerySnapshot
import com.braneno.app.core.data.firestore.dto.FirestoreRoomNewsDto
import kotlinx.coroutines.channels.ProducerScope

class MessagesListener<T>(
    private val scope: ProducerScope<List<T>>
) : EventListener<QuerySnapshot> {
    override fun onEvent(
        value: QuerySnapshot?,
        error: FirebaseFirestoreException?
    ) {
        if (error != null) {
            println("Error: ${error.message}")
            // trySend never suspends; if the channel is full or closed, the list is dropped.
            scope.trySend(emptyList())
            return
        }
        // Every document is decoded as FirestoreRoomNewsDto; one that fails is skipped, not the batch.
        val snapshots: List<T> = try {
            value?.documents?.mapNotNull { document ->
                try {
                    // Under erasure the cast to T is unchecked, so it filters nothing; a wrong T
                    // fails only where the elements are used.
                    document.toObject(FirestoreRoomNewsDto::class.java) as? T
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    null
                }
            } ?: emptyList()
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }
        // A null snapshot with no error also sends an empty list.
        scope.trySend(snapshots)
    }
}
