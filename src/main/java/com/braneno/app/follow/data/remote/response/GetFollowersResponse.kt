/*
 * Holds the serialized follow-list payload, where a missing "follows" or "followers" key leaves
 * that list null.
 */
package com.braneno.app.follow.data.remote.response

import com.braneno.app.follow.domain.models.FollowingFollowers
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GetFollowersResponse(
    @SerialName("follows")
    val follows: List<FollowItem>? = null,
    @SerialName("followers")
    val followers: List<FollowItem>? = null,
) {
    /**
     * Passes both lists unchanged and possibly null, follows first.
     */
    fun getFollowingFollowers(): FollowingFollowers {
        return FollowingFollowers(
            follows, followers
        )
    }
}
