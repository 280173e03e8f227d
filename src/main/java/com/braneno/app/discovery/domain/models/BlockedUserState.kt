/*
 * Null, the default, stays distinct from an empty blocked-user list.
 */
package com.braneno.app.discovery.domain.models

data class BlockedUserState(
    val blockedUsers: List<BlockedUser>? = null,
)
