/*
 * Serializable Route taking a username and an optional follower flag that defaults to null.
 */
package com.braneno.app

import kotlinx.serialization.Serializable

@Serializable
data class FollowingFollowersScreenRoute(
    val username: String,
    val isFromFollowersClick : Boolean? = null
) : Route()
