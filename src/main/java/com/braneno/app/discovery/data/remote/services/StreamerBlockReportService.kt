/*
 * Declares the streamer block, unblock, blocked-list and report calls, each wrapped in a Result.
 * Endpoints builds relative URL paths from a streamer id, while the blocked list uses a fixed
 * path. Block, unblock and report have default bodies that return Success with default-constructed
 * responses, so an implementer only has to supply getBlockedUsers.
 */
package com.braneno.app.discovery.data.remote.services

import com.braneno.app.core.domain.utils.Result
import com.braneno.app.discovery.data.remote.request.GetBlockedUsersRequest
import com.braneno.app.discovery.data.remote.request.StreamerBlockRequest
import com.braneno.app.discovery.data.remote.request.StreamerReportRequest
import com.braneno.app.discovery.data.remote.request.StreamerUnblockRequest
import com.braneno.app.discovery.data.remote.response.GetBlockedUsersResponse
import com.braneno.app.discovery.data.remote.response.StreamerBlockResponse
import com.braneno.app.discovery.data.remote.response.StreamerReportResponse
import com.braneno.app.streamer_profile.data.remote.response.StreamerProfileResponse

interface StreamerBlockReportService {
    /**
     * Sealed, so the set of paths is closed; for example Block("42") gives the url "block/42".
     */
    sealed class Endpoints(val url: String) {
        data class Block(val streamerId: String) : Endpoints("block/$streamerId")
        data class Report(val streamerId: String) : Endpoints("report/$streamerId")
        /**
         * Fixed path with no id; as a data object it has a single instance.
         */
        data object GetBlockedUsers : Endpoints("block/list")
    }

    suspend fun block(
        request: StreamerBlockRequest,
        streamerId: String
    ): Result<StreamerBlockResponse> = Result.Success(StreamerBlockResponse())

    /**
     * The default result is a profile response, not a block response.
     */
    suspend fun unblock(
        request: StreamerUnblockRequest,
        streamerId: String
    ): Result<StreamerProfileResponse> = Result.Success(StreamerProfileResponse())

    /**
     * The only member without a default body, so every implementer must provide it.
     */
    suspend fun getBlockedUsers(
        request: GetBlockedUsersRequest
    ): Result<List<GetBlockedUsersResponse>>

    suspend fun report(
        request: StreamerReportRequest,
        streamerId: String
    ): Result<StreamerReportResponse> = Result.Success(StreamerReportResponse)

}
