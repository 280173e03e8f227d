/*
 * Wraps the follow service so callers get domain models. Each call passes its fixed request object
 * to the service and maps the response through Result.map into either FollowingFollowers or
 * StreamerProfile.
 */
package com.braneno.app.follow.domain.repositories

import com.braneno.app.core.domain.utils.Result
import com.braneno.app.follow.data.remote.request.FollowRequest
import com.braneno.app.follow.data.remote.request.GetFollowersRequest
import com.braneno.app.follow.data.remote.request.UnfollowRequest
import com.braneno.app.follow.data.remote.services.FollowService
import com.braneno.app.follow.domain.models.FollowingFollowers
import com.braneno.app.streamer_profile.domain.models.StreamerProfile

class FollowRepository(private val service: FollowService) {

    /**
     * A single service call supplies both lists, which the response's getFollowingFollowers turns
     * into the combined model.
     */
    suspend fun getFollows(): Result<FollowingFollowers> = service.getFollows(request = GetFollowersRequest)
        .map { response -> response.getFollowingFollowers() }

    /**
     * Follow and unfollow share one shape: a fixed request object plus the streamer id, with the
     * reply mapped to a StreamerProfile.
     */
    suspend fun follow(streamerId: String): Result<StreamerProfile> =
        service.follow(request = FollowRequest, streamerId)
            .map { response -> response.getProfileStreamer() }

    suspend fun unfollow(streamerId: String): Result<StreamerProfile> =
        service.unfollow(request = UnfollowRequest, streamerId)
            .map { response -> response.getProfileStreamer() }
}
