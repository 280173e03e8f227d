/*
 * Lists the ad-request statuses with the exact strings stored in Firestore.
 */
package com.braneno.app.core.domain.models.firestore

enum class FirestoreUserAdRequestStatus(val value: String) {
    Pending("PENDING"),
    Success("SUCCESS")
}
