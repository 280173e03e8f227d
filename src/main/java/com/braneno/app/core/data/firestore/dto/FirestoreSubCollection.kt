/*
 * Builds Firestore references for documents nested one level under a parent document. Implementers
 * supply only the two collection names, and the default methods compose the path from them.
 */
package com.braneno.app.core.data.firestore.dto

import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore

interface FirestoreSubCollection {
    val parentCollectionName: String
    val collectionName: String

    /** Reference to the sub-collection under the parent document [parentId]. */
    fun getCollectionRef(
        firestore: FirebaseFirestore,
        parentId: String,
    ): CollectionReference = firestore
        .collection(parentCollectionName)
        .document(parentId)
        .collection(collectionName)

    /**
     * Appends id to the collection reference built for parentId, so both ids must be valid
     * non-empty path segments.
     */
    fun getDocRef(
        firestore: FirebaseFirestore,
        parentId: String,
        id: String,
    ): DocumentReference = getCollectionRef(firestore, parentId).document(id)
}
