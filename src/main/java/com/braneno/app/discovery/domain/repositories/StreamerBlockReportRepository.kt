/*
 * Wraps StreamerBlockReportService so callers can block, report and unblock a streamer by id and
 * fetch the blocked-user list. Each method passes the matching request value to the service and
 * returns its Result as is, except the blocked-user list, which is converted into BlockedUser
 * models.
 */
package com.braneno.app.discovery.domain.repositories

import com.braneno.app.core.domain.utils.Result
import com.braneno.app.discovery.data.remote.request.GetBlockedUsersRequest
import com.braneno.app.discovery.data.remote.request.StreamerBlockRequest
import com.braneno.app.discovery.data.remote.request.StreamerReportRequest
import com.braneno.app.discovery.data.remote.request.StreamerUnblockRequest
import com.braneno.app.discovery.data.remote.response.StreamerBlockResponse
import com.braneno.app.discovery.data.remote.response.StreamerReportResponse
import com.braneno.app.discovery.data.remote.services.StreamerBlockReportService
import com.braneno.app.discovery.domain.models.BlockedUser
import com.braneno.app.streamer_profile.data.remote.response.StreamerProfileResponse

/**
 * Holds no state of its own, and every method is a single suspend call on the injected service.
 */
class StreamerBlockReportRepository(private val service: StreamerBlockReportService) {

    suspend fun block(streamerId: String): Result<StreamerBlockResponse> =
        service.block(StreamerBlockRequest, streamerId)

    suspend fun report(streamerId: String): Result<StreamerReportResponse> =
        service.report(StreamerReportRequest, streamerId)

    /**
     * Unlike block and report, unblock yields a StreamerProfileResponse rather than a block- or
     * report-specific response type.
     */
    suspend fun unblock(streamerId: String): Result<StreamerProfileResponse> =
        service.unblock(StreamerUnblockRequest, streamerId)

    suspend fun getBlockedUsers(): Result<List<BlockedUser>> {
        val response = service.getBlockedUsers(GetBlockedUsersRequest)
        // Responses that can't be turned into a BlockedUser are skipped.
        return response.map { list ->
            list.mapNotNull { BlockedUser.invoke(it) }
        }
    }
}
