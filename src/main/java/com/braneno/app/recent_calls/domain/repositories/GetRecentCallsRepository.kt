/*
 * Fetches recent calls from the service with a fixed request and turns each response into a
 * RecentCall.
 */
package com.braneno.app.recent_calls.domain.repositories

import com.braneno.app.core.domain.utils.Result
import com.braneno.app.recent_calls.data.remote.request.GetRecentCallsRequest
import com.braneno.app.recent_calls.data.remote.services.GetRecentCallsService
import com.braneno.app.recent_calls.domain.models.RecentCall

class GetRecentCallsRepository(private val service: GetRecentCallsService) {

    suspend fun getRecentCalls(): Result<List<RecentCall>> {
        val result =  service.getRecentCalls(request = GetRecentCallsRequest)
        // The outer map works on the result wrapper and the inner map converts each response item.
        return result.map { responses -> responses.map { it.getRecentCall() } }
    }

}
