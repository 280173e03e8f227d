/*
 * Turns Firestore reads into coroutine-friendly results: a live Flow for one document, a live Flow
 * of a list from a query, and a one-shot suspending list fetch. All three go through getFirestore.
 * When it yields null, they emit or return null or an empty list instead of throwing. Each
 * document is mapped to T inside its own try, so one bad document is dropped without losing the
 * rest. Callers pass lambdas that pick a reference from the Firestore instance and, for lists,
 * narrow it to a query.
 */
package com.braneno.app.core.presentation

import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.braneno.app.core.data.firestore.dto.FirestoreDocument
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.tasks.await

class FirebaseFirestoreClient {

    /**
     * Runs once on first access; if Firebase.firestore throws, the cached value stays null for
     * this client's lifetime and is never retried.
     */
    private val firestoreInstance by lazy {
        try {
            Firebase.firestore
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Public so the inline functions below can call it, since public inline bodies cannot reach
     * private members.
     */
    fun getFirestore(): FirebaseFirestore? = firestoreInstance

    inline fun <reified T : FirestoreDocument> listen(
        crossinline referenceGetter: FirebaseFirestore.() -> DocumentReference
    ): Flow<T?> = callbackFlow {
        val firestore = getFirestore()
        if (firestore == null) {
            trySend(null)
            // callbackFlow requires awaitClose before its block returns, so the flow stays open
            // after the single null until the collector cancels.
            awaitClose { }
            return@callbackFlow
        }
        val ref = firestore.referenceGetter()

        val registration =
            ref.addSnapshotListener { snapshot, error ->
                if (error != null) {
                    println("Error: ${error.message}")
                    // A listener error and a missing document both reach collectors as null, so
                    // the two cases look the same.
                    trySend(null)
                    return@addSnapshotListener
                }

                val data = try {
                    snapshot?.toObject(T::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                trySend(data)
            }

        // Cancelling collection removes the Firestore listener, which stops further snapshots.
        awaitClose { registration.remove() }
    }

    inline fun <reified T : FirestoreDocument> listenAll(
        crossinline referenceGetter: FirebaseFirestore.() -> CollectionReference,
        crossinline modifier: CollectionReference.() -> Query,
    ): Flow<List<T>> = callbackFlow {
        val firestore = getFirestore()
        if (firestore == null) {
            trySend(emptyList())
            awaitClose { }
            return@callbackFlow
        }
        val ref = firestore.referenceGetter()
        // The query is built once, so its filters stay fixed for this flow's lifetime.
        val modifiers = ref.modifier()

        val registration =
            modifiers.addSnapshotListener { snapshot, error ->
                if (error != null) {
                    println("Error: ${error.message}")
                    trySend(emptyList())
                    return@addSnapshotListener
                }

                val data = try {
                    // A document that fails to map is skipped, not the whole snapshot.
                    snapshot?.documents?.mapNotNull { document ->
                        try {
                            document.toObject(T::class.java)
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                            null
                        }
                    } ?: emptyList()
                } catch (e: Exception) {
                    e.printStackTrace()
                    emptyList()
                }

                trySend(data)
            }

        awaitClose { registration.remove() }
    }

    /**
     * Unlike the listen functions, the lambdas run directly in this body, so they need no
     * crossinline.
     */
    suspend inline fun <reified T : FirestoreDocument> get(
        referenceGetter: FirebaseFirestore.() -> CollectionReference,
        modifier: CollectionReference.() -> Query,
    ): List<T> {
        val firestore = getFirestore()
        if (firestore == null) {
            return emptyList()
        }

        // This call is outside the try, so an exception from referenceGetter reaches the caller,
        // while query failures below become an empty list.
        val reference = firestore.referenceGetter()

        return try {
            val queryReference = reference.modifier()
            queryReference
                .get()
                .await()
                .documents
                ?.mapNotNull { document ->
                    try {
                        document.toObject(T::class.java)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        null
                    }
                } ?: emptyList()
        } catch (e: Exception) {
            println("Error: ${e.message}")
            emptyList()
        }
    }
}
