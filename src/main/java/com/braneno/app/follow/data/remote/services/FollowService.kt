/*
 * Declares the follow operations, each returning a Result. Their default bodies wrap a
 * default-constructed response in Result.Success without reading their arguments. Endpoints builds
 * the relative path strings for these calls.
 */
package com.braneno.app.follow.data.remote.services

import com.braneno.app.core.domain.utils.Result
import com.braneno.app.follow.data.remote.request.FollowRequest
import com.braneno.app.follow.data.remote.request.GetFollowersRequest
import com.braneno.app.follow.data.remote.request.UnfollowRequest
import com.braneno.app.follow.data.remote.response.GetFollowersResponse
import com.braneno.app.streamer_profile.data.remote.response.StreamerProfileResponse

interface FollowService {
    suspend fun follow(request: FollowRequest, streamerId: String): Result<StreamerProfileResponse> {
        return Result.Success(StreamerProfileResponse())
    }

    suspend fun unfollow(request: UnfollowRequest, streamerId: String): Result<StreamerProfileResponse> {
        return Result.Success(StreamerProfileResponse())
    }
    suspend fun getFollows(request: GetFollowersRequest): Result<GetFollowersResponse> {
        Endpoints.GetFollows.url
        return Result.Success(GetFollowersResponse())
    }
    sealed class Endpoints(val url: String) {
        /**
         * Embeds the id into the path, so id "42" gives "follow/42".
         */
        data class Follow(val streamerId: String): Endpoints("follow/${streamerId}")
        /**
         * A single shared instance, since this path takes no parameters.
         */
        data object GetFollows: Endpoints("follow/list")
    }
}
