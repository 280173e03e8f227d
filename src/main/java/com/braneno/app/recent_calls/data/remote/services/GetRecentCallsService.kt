/*
 * Declares a suspending fetch of recent calls that returns a Result of response items, with
 * endpoint paths held in a sealed class.
 */
package com.braneno.app.recent_calls.data.remote.services

import com.braneno.app.core.domain.utils.Result
import com.braneno.app.recent_calls.data.remote.request.GetRecentCallsRequest
import com.braneno.app.recent_calls.data.remote.response.GetRecentCallsResponse

interface GetRecentCallsService {
    sealed class Endpoints(val url: String) {
        data object GetRecentCalls : Endpoints(url = "room/list")
    }

    suspend fun getRecentCalls(request: GetRecentCallsRequest): Result<List<GetRecentCallsResponse>>
}
