/*
 * Defines the states of a request made to a streamer and parses the lowercase status string into
 * them.
 */
package com.braneno.app.core.domain.models.enums

enum class StreamerRequestStatus {
    Pending,
    Approved,
    Rejected,
    Timeout,
    Cancelled;

    companion object {
        /**
         * A null or unknown string is read as Pending, so an unrecognized status looks like a
         * request still waiting.
         */
        val String?.toStreamerRequestStatus: StreamerRequestStatus
            get() {
                return when (this) {
                    "pending" -> Pending
                    "approved" -> Approved
                    "rejected" -> Rejected
                    "timeout" -> Timeout
                    "cancelled" -> Cancelled
                    else -> Pending
                }
            }
    }
}
