/*
 * Builds an ad-request model from its DTO and returns null for an unrecognised status string or a
 * missing start time. A nullable-receiver check reports whether a request started recently enough
 * to count.
 */
package com.braneno.app.core.domain.models.firestore

import com.braneno.app.core.data.firestore.dto.FirestoreUserAdRequestDto
import java.time.Instant

class FirestoreUserAdRequest private constructor(
    val status: FirestoreUserAdRequestStatus,
    val adViewStartedAt: Instant
) {
    companion object {
        operator fun invoke(dto: FirestoreUserAdRequestDto): FirestoreUserAdRequest? {
            // The stored string must equal an enum value exactly, so "PENDING" matches Pending
            // while "pending" gives null.
            val status = FirestoreUserAdRequestStatus.entries.firstOrNull {
                it.value == dto.status
            } ?: return null
            return FirestoreUserAdRequest(
                status = status,
                adViewStartedAt = dto.ad_view_started_at?.toInstant() ?: return null
            )
        }
    }
}

fun FirestoreUserAdRequest?.isValid(): Boolean {
    // This is true only for a non-null request that started within the last 60 seconds. For
    // example, a request started 30 s ago passes, while one started 61 s ago fails.
    val timeLimitForAdRequest = Instant.now().minusSeconds(60)
    return this != null && this.adViewStartedAt?.isAfter(timeLimitForAdRequest) == true
}
