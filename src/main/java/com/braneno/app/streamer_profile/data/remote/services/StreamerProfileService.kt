/*
 * Declares suspending calls that fetch a streamer profile, with or without paid media, and
 * purchase a paid media item, each returning a Result of StreamerProfileResponse. The nested
 * Endpoints build each call's relative URL path from a user or media id.
 */
package com.braneno.app.streamer_profile.data.remote.services

import com.braneno.app.core.domain.utils.Result
import com.braneno.app.discovery.data.remote.request.StreamerUnblockRequest
import com.braneno.app.streamer_profile.data.remote.request.StreamerProfileRequest
import com.braneno.app.streamer_profile.data.remote.response.StreamerProfileResponse

interface StreamerProfileService {

    suspend fun getStreamerProfile(
        request: StreamerProfileRequest
    ): Result<StreamerProfileResponse>

    suspend fun getStreamerProfileWithPaidMedia(
        request: StreamerProfileRequest
    ): Result<StreamerProfileResponse>

    suspend fun purchasePaidMedia(
        request: StreamerUnblockRequest,
        mediaId: String
    ): Result<StreamerProfileResponse>

    /**
     * Each subclass puts its id into url unchanged, so userId "42" gives "user/id/42".
     */
    sealed class Endpoints(val url: String) {
        data class StreamerProfile(val userId: String) : Endpoints("user/id/$userId")

        // This path lacks the "user/" prefix, so the same id "42" gives "id/42".
        data class StreamerProfileWithPaidMedia(val userId: String) : Endpoints("id/$userId")

        data class PurchasePaidMedia(val mediaId: String) : Endpoints("paidMedia/purchase/$mediaId")
    }
}
