/*
 * Loads a streamer's profile together with paid media from the service and converts the response
 * into the domain model, while paid-media purchases go straight to the service with the raw
 * response handed back.
 */
package com.braneno.app.streamer_profile.domain.repositories

import com.braneno.app.core.domain.utils.Result
import com.braneno.app.discovery.data.remote.request.StreamerUnblockRequest
import com.braneno.app.streamer_profile.data.remote.request.StreamerProfileRequest
import com.braneno.app.streamer_profile.data.remote.response.StreamerProfileResponse
import com.braneno.app.streamer_profile.data.remote.services.StreamerProfileService
import com.braneno.app.streamer_profile.domain.models.StreamerProfile

class StreamerProfileRepository(private val service: StreamerProfileService) {
    suspend fun getStreamer(
        streamerId: String,
    ): Result<StreamerProfile> {
        val result = service.getStreamerProfileWithPaidMedia(
            StreamerProfileRequest(streamerId)
        )
        // Conversion to StreamerProfile happens through Result.map, so the caller gets the same
        // Result wrapper around the domain model.
        return result.map { response -> response.getProfileStreamer() }
    }

    /**
     * Unlike getStreamer, the service's StreamerProfileResponse is returned unconverted.
     */
    suspend fun purchasePaidMedia(
        mediaId: String
    ): Result<StreamerProfileResponse> = service.purchasePaidMedia(StreamerUnblockRequest, mediaId)
}
