/*
 * Wraps a Firestore user record in a domain model that holds only the balance, and a missing
 * balance becomes 0.
 */
package com.braneno.app.core.domain.models.firestore

import com.braneno.app.core.data.firestore.dto.FirestoreUserDto

class FirestoreUser private constructor(
    val balance: Int
) {
    companion object {
        operator fun invoke(dto: FirestoreUserDto): FirestoreUser {
            return FirestoreUser(
                balance = dto.balance ?: 0
            )
        }
    }
}
