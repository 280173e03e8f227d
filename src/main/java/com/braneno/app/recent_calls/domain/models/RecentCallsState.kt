/*
 * Screen state for recent calls; isEmpty is true only after loading ends with no calls.
 */
package com.braneno.app.recent_calls.domain.models

data class RecentCallsState(
    val recentCalls: List<RecentCall> = emptyList(),
    val isLoading: Boolean = true,
    val sendingCallRequest: String? = null
) {
    fun isEmpty(): Boolean {
        return recentCalls.isEmpty() && !isLoading
    }
}
