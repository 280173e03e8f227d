/*
 * Holds the follow screen's UI state: fetched following/followers data and the streamer id whose
 * unfollow is in flight.
 */
package com.braneno.app.follow.presentation.view_models

import com.braneno.app.follow.domain.models.FollowingFollowers

data class FollowState (
    val followingFollowers: FollowingFollowers? = null,
    val sendingFollowRequest: String? = null,
    val isOnFollowingView: Boolean? = true,
    val isOnFollowersView: Boolean? = true
)
