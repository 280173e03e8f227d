/*
 * Supplies streamer data from two sources: a one-shot service call for highlighted streamers and a
 * live Firestore listener over streamers ordered by rank. The flow registers a snapshot listener
 * when collected, turns each snapshot's documents into DTOs, and maps them to domain objects
 * further down the chain. The listener stays registered until the collector closes the flow, and
 * is then removed. Errors from Firestore or from conversion never end the flow; they emit an empty
 * or partial list instead.
 */
package com.braneno.app.core.domain.repositories

import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.braneno.app.core.data.firestore.dto.FirestoreStreamerDto
import com.braneno.app.core.data.remote.request.GetStreamerHighlightsRequest
import com.braneno.app.core.data.remote.response.GetStreamerHighlightsResponse
import com.braneno.app.core.data.remote.services.StreamerService
import com.braneno.app.core.domain.models.firestore.FirestoreStreamer
import com.braneno.app.core.domain.utils.Result
import com.braneno.app.core.presentation.FirebaseFirestoreClient
import com.braneno.app.discovery.domain.models.Streamer
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class StreamerRepository(
    private val service: StreamerService,
    private val firestoreClient: FirebaseFirestoreClient
){
    suspend fun getStreamerHighlights() : Result<List<Streamer>> {
        val response = service.getStreamerHighlights(
            GetStreamerHighlightsRequest
        )
        
        return response.map { 
            // Converts each highlight entry in the response into a Streamer, through the Result's
            // own map.
            it.mapNotNull { highlight: GetStreamerHighlightsResponse -> Streamer(highlight) }
        }
    }

    /**
     * callbackFlow is cold, so each collector runs this block and registers its own Firestore
     * listener.
     */
    val onlineStreamerFlow: Flow<List<FirestoreStreamer>> = callbackFlow<List<FirestoreStreamerDto>> {
        // The empty DTO only supplies the collection reference and the class each document is
        // deserialized into.
        val dto = FirestoreStreamerDto()
        // Without a Firestore instance, emit an empty list and wait for the collector to close
        val firestore = firestoreClient.getFirestore() ?: kotlin.run {
            trySend(emptyList())
            awaitClose {}
            return@callbackFlow
        }
        val reference = dto.getCollectionRef(firestore)

        // Ordering by streamer_rank descending puts the highest-ranked streamers first in every
        // emitted list.
        val listener = reference
            .orderBy("streamer_rank", Query.Direction.DESCENDING)
            .addSnapshotListener(object : EventListener<QuerySnapshot?> {
            override fun onEvent(snapshot: QuerySnapshot?, error: FirebaseFirestoreException?) {
                // On a listener error the message is printed and an empty list is sent, so
                // collectors see the list cleared instead of the flow failing.
                if (error != null){
                    println("Error: ${error.message}")
                    trySend(emptyList())
                    return
                }

                // A document that throws while converting is skipped, so the list is partial
                // rather than empty.
                val list = try {
                    snapshot?.documents?.mapNotNull { doc ->
                        try {
                            doc.toObject(dto::class.java)
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                            null
                        }
                    }.orEmpty()
                } catch (e: Exception){
                    e.printStackTrace()
                    emptyList<FirestoreStreamerDto>()
                }

                // trySend never suspends; if the channel cannot take the list, the list is dropped
                // rather than blocking the callback.
                trySend(list)
            }
        })

        // Removing the listener when collection stops ends the Firestore updates for this
        // collector.
        awaitClose{
            listener.remove()
        }
    }.map { list ->
        list.mapNotNull { dto ->
            FirestoreStreamer(dto)
        }
    }
}
