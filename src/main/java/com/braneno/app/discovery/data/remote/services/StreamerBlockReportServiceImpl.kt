/*
 * Wraps four streamer block and report HTTP calls in Result values using one shared Ktor client.
 * Each method sends a single request to a URL from StreamerBlockReportService.Endpoints and treats
 * status 100–399 as success, deserializing the body into the expected type. Any other status is
 * parsed as ErrorResponse JSON into a Failure, or into an empty Failure if that parse fails.
 * Thrown exceptions become a Failure carrying the exception message, except CancellationException,
 * which is rethrown. Block and unblock share the Block(streamerId) URL and differ only by POST
 * versus DELETE.
 */
package com.braneno.app.discovery.data.remote.services

import com.braneno.app.core.data.remote.response.ErrorResponse
import com.braneno.app.core.domain.utils.Result
import com.braneno.app.discovery.data.remote.request.GetBlockedUsersRequest
import com.braneno.app.discovery.data.remote.request.StreamerBlockRequest
import com.braneno.app.discovery.data.remote.request.StreamerReportRequest
import com.braneno.app.discovery.data.remote.request.StreamerUnblockRequest
import com.braneno.app.discovery.data.remote.response.GetBlockedUsersResponse
import com.braneno.app.discovery.data.remote.response.StreamerBlockResponse
import com.braneno.app.discovery.data.remote.response.StreamerReportResponse
import com.braneno.app.streamer_profile.data.remote.response.StreamerProfileResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import kotlinx.serialization.json.Json
import kotlin.coroutines.cancellation.CancellationException

/**
 * Holds no state beyond the injected client, so its methods can be called in any order and
 * concurrently.
 */
class StreamerBlockReportServiceImpl(
    private val client: HttpClient
) : StreamerBlockReportService {
    /**
     * POSTs to the Block URL for streamerId with a null body.
     */
    override suspend fun block(
        request: StreamerBlockRequest,
        streamerId: String
    ): Result<StreamerBlockResponse> {
        return try {
            val body = client.post(
                urlString = StreamerBlockReportService.Endpoints.Block(streamerId).url
            ) {
                setBody<StreamerBlockRequest?>(null)
            }

            // Redirect codes count as success here, so a 302 also goes to body deserialization.
            if(body.status.value in 100..399){
                Result.Success(
                    data = body.body<StreamerBlockResponse>()
                )
            }else{
                try {
                    // Example: a 404 whose body is ErrorResponse JSON yields Failure(errorMessage,
                    // errorResponse), while a 404 with an HTML body makes decoding throw and falls
                    // to the empty Failure below.
                    val errorResponse = Json.decodeFromString<ErrorResponse>(body.bodyAsText())
                    Result.Failure(
                        message = errorResponse.errorMessage,
                        error = errorResponse
                    )
                }catch (
                    e: Exception
                ){
                    // Rethrowing keeps coroutine cancellation propagating instead of turning it
                    // into a Failure.
                    if (e is CancellationException) throw e
                    Result.Failure(
                        message = "",
                        error = null
                    )
                }
            }
        }catch (
            e: Exception
        ){
            // Errors thrown while deserializing a success body also land here, for example a 200
            // whose body does not match StreamerBlockResponse.
            if (e is CancellationException) throw e
            e.printStackTrace()
            Result.Failure(
                message = e.message
            )
        }
    }

    /**
     * Same flow as block, but posts to the Report URL and decodes a StreamerReportResponse.
     */
    override suspend fun report(
        request: StreamerReportRequest,
        streamerId: String
    ): Result<StreamerReportResponse> {
        return try{
            val body = client.post(
                urlString = StreamerBlockReportService.Endpoints.Report(streamerId).url
            ) {
                setBody<StreamerReportRequest?>(null)
            }

            if(body.status.value in 100..399){
                Result.Success(
                    data = body.body<StreamerReportResponse>()
                )
            }else{
                try {
                    val errorResponse = Json.decodeFromString<ErrorResponse>(body.bodyAsText())
                    Result.Failure(
                        message = errorResponse.errorMessage,
                        error = errorResponse
                    )
                }catch (
                    e: Exception
                ){
                    if (e is CancellationException) throw e
                    Result.Failure(
                        message = "",
                        error = null
                    )
                }
            }
        }catch (
            e: Exception
        ){
            if (e is CancellationException) throw e
            e.printStackTrace()
            Result.Failure(
                message = e.message
            )
        }
    }

    /**
     * GETs the blocked-user list, expecting a JSON array that decodes into one
     * GetBlockedUsersResponse per entry.
     */
    override suspend fun getBlockedUsers(
        request: GetBlockedUsersRequest
    ): Result<List<GetBlockedUsersResponse>> {
        return try {
            val headers = emptyMap<String, String>()
            val body = client.get(
                urlString = StreamerBlockReportService.Endpoints.GetBlockedUsers.url
            ) {
                // With headers built as an empty map just above, this block adds no headers to the
                // request.
                if (headers.isNotEmpty()) {
                    headers.forEach { (key, value) ->
                        header(key, value)
                    }
                }
            }

            if(body.status.value in 100..399){
                Result.Success(
                    data = body.body<List<GetBlockedUsersResponse>>()
                )
            }else{
                try {
                    val errorResponse = Json.decodeFromString<ErrorResponse>(body.bodyAsText())
                    Result.Failure(
                        message = errorResponse.errorMessage,
                        error = errorResponse
                    )
                }catch (
                    e: Exception
                ){
                    if (e is CancellationException) throw e
                    Result.Failure(
                        message = "",
                        error = null
                    )
                }
            }
        }catch (
            e: Exception
        ){
            if (e is CancellationException) throw e
            e.printStackTrace()
            Result.Failure(
                message = e.message
            )
        }
    }

    /**
     * Sends DELETE to the same Block(streamerId) URL that block POSTs to, and decodes the reply as
     * a StreamerProfileResponse rather than a block response.
     */
    override suspend fun unblock(
        request: StreamerUnblockRequest,
        streamerId: String
    ): Result<StreamerProfileResponse> {
        return try {
            // The request is built with the URL alone and carries no body or headers.
            val body = client.delete(
                urlString = StreamerBlockReportService.Endpoints.Block(streamerId).url
            )

            // Same status split as the other calls: 100–399 decodes the profile, anything else
            // goes through ErrorResponse parsing.
            if(body.status.value in 100..399){
                Result.Success(
                    data = body.body<StreamerProfileResponse>()
                )
            }else{
                try {
                    val errorResponse = Json.decodeFromString<ErrorResponse>(body.bodyAsText())
                    Result.Failure(
                        message = errorResponse.errorMessage,
                        error = errorResponse
                    )
                }catch (
                    e: Exception
                ){
                    if (e is CancellationException) throw e
                    Result.Failure(
                        message = "",
                        error = null
                    )
                }
            }
        }catch (
            e: Exception
        ){
            if (e is CancellationException) throw e
            e.printStackTrace()
            Result.Failure(
                message = e.message
            )
        }
    }
}
