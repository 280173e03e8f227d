/*
 * Wraps Ktor HttpClient calls that list follows, follow a streamer and unfollow a streamer,
 * turning each HTTP exchange into a Result. Each method sends one request to a URL from
 * FollowService.Endpoints. A status of 100–399 becomes Success with the deserialized body, and any
 * other status becomes Failure built from an ErrorResponse JSON body. Thrown exceptions also
 * become Failure, except CancellationException, which is rethrown. The methods share only the
 * injected client.
 */
package com.braneno.app.follow.data.remote.services

import com.braneno.app.core.data.remote.response.ErrorResponse
import com.braneno.app.core.domain.utils.Result
import com.braneno.app.follow.data.remote.request.FollowRequest
import com.braneno.app.follow.data.remote.request.GetFollowersRequest
import com.braneno.app.follow.data.remote.request.UnfollowRequest
import com.braneno.app.follow.data.remote.response.GetFollowersResponse
import com.braneno.app.streamer_profile.data.remote.response.StreamerProfileResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

class FollowServiceImpl(
    private val client: HttpClient
): FollowService {
    override suspend fun getFollows(request: GetFollowersRequest): Result<GetFollowersResponse> {
        return try {
            val headers = emptyMap<String, String>()
            val response = client.get(
                urlString = FollowService.Endpoints.GetFollows.url
            ) {
                if (headers.isNotEmpty()) {
                    headers.forEach { (key, value) ->
                        header(key, value)
                    }
                }
            }
            // Redirect statuses count as success too: a 302 yields Success, while a 404 goes to
            // the error branch.
            when(response.status.value) {
                in 100..399 -> Result.Success(response.body())
                else -> try {
                    // Error bodies are parsed with the default Json instance, not the client's
                    // content negotiation, so any unexpected field or non-JSON body makes this
                    // throw.
                    val errorResponse = Json.decodeFromString<ErrorResponse>(response.bodyAsText())
                    Result.Failure(errorResponse.errorMessage, errorResponse)
                } catch (e: CancellationException) {
                    throw e
                } catch (_: Exception) {
                    // Failure to parse the error body leaves only an empty message and no
                    // ErrorResponse, so the status code is lost.
                    Result.Failure("", null)
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Network errors and failures to deserialize a successful body both end up here.
            e.printStackTrace()
            // The exception message can be null, so the Failure may carry no text.
            Result.Failure(e.message)
        }
    }

    override suspend fun follow(
        request: FollowRequest,
        streamerId: String
    ): Result<StreamerProfileResponse> {
        return try {
            val response = client.post(
                urlString = FollowService.Endpoints.Follow(
                    streamerId = streamerId
                ).url
            ) {
                // The POST carries no payload; the streamer is identified only by the URL.
                setBody<FollowRequest?>(null)
            }
            when(response.status.value) {
                in 100..399 -> Result.Success(response.body())
                else -> try {
                    val errorResponse = Json.decodeFromString<ErrorResponse>(response.bodyAsText())
                    Result.Failure(errorResponse.errorMessage, errorResponse)
                } catch (e: CancellationException) {
                    throw e
                } catch (_: Exception) {
                    Result.Failure("", null)
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            Result.Failure(e.message)
        }
    }

    override suspend fun unfollow(
        request: UnfollowRequest,
        streamerId: String
    ): Result<StreamerProfileResponse> {
        return try {
            // This targets the same URL as follow, and the DELETE method is what makes it an
            // unfollow.
            val response = client.delete(
                urlString = FollowService.Endpoints.Follow(
                    streamerId = streamerId
                ).url
            )
            // The mapping matches follow, so both return the StreamerProfileResponse from the
            // server.
            when(response.status.value) {
                in 100..399 -> Result.Success(response.body())
                else -> try {
                    val errorResponse = Json.decodeFromString<ErrorResponse>(response.bodyAsText())
                    Result.Failure(errorResponse.errorMessage, errorResponse)
                } catch (e: CancellationException) {
                    throw e
                } catch (_: Exception) {
                    Result.Failure("", null)
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            Result.Failure(e.message)
        }
    }
}
