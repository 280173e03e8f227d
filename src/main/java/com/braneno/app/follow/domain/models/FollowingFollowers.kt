/*
 * Holds the two optional follow lists, followed accounts and followers, both defaulting to null.
 */
package com.braneno.app.follow.domain.models

import com.braneno.app.follow.data.remote.response.FollowItem

data class FollowingFollowers(
    val follows: List<FollowItem>? = null,
    val followers: List<FollowItem>? = null,
)
