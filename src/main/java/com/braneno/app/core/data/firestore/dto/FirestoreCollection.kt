/*
 * Lets a DTO name its top-level collection once and derive Firestore references from that name.
 */
package com.braneno.app.core.data.firestore.dto

import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore

interface FirestoreCollection {
    val collectionName: String
    fun getCollectionRef(firestore: FirebaseFirestore): CollectionReference {
        return firestore.collection(collectionName)
    }

    /**
     * Only builds a reference under collectionName; no read or write happens here.
     */
    fun getDocRef(firestore: FirebaseFirestore, id: String): DocumentReference {
        return getCollectionRef(firestore).document(id)
    }
}
