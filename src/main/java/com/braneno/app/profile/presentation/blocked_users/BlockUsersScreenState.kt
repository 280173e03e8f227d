/*
 * Holds the id of the streamer whose unblock is pending, or null.
 */
package com.braneno.app.profile.presentation.blocked_users

data class BlockUsersScreenState(
    val blockingId: String? = null
)
