/*
 * Domain model for a blocked user. Because the constructor is private, it can only be built from a
 * GetBlockedUsersResponse through the companion's invoke. Invoke returns null instead of a partial
 * object when required fields are missing.
 */
package com.braneno.app.discovery.domain.models

import com.braneno.app.discovery.data.remote.response.GetBlockedUsersResponse

class BlockedUser private constructor(
    val id: String,
    val name: String,
    val username: String,
    val image: String?,
    val blockedByMe: Boolean,
    val blockedAt: String?
) {
    companion object {
        /**
         * Called as BlockedUser(dto). Image and blockedAt pass through as nullable, and a null
         * blockedByMe becomes false.
         */
        operator fun invoke(dto: GetBlockedUsersResponse): BlockedUser? {
            // After this check, smart casts let the nullable dto fields fill the non-null
            // parameters.
            if (dto.id == null || dto.name == null || dto.username == null) return null

            return BlockedUser(
                id = dto.id,
                name = dto.name,
                username = dto.username,
                image = dto.image,
                blockedByMe = dto.blockedByMe == true,
                blockedAt = dto.blockedAt
            )
        }
    }
}
