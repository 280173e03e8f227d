/*
 * Empty marker interface that the chat and message DTOs implement as document models.
 */
package com.braneno.app.core.data.firestore.dto

interface FirestoreDocument {}
