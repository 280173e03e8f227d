/*
 * Parses a streamer's state string into Live or InPrivateCall.
 */
package com.braneno.app.core.domain.models.enums

enum class StreamerStatus {
    Live,
    InPrivateCall;

    companion object {
        /**
         * The receiver must be non-null, and any string other than the two known values gives
         * null.
         */
        val String.toStreamerStatus: StreamerStatus?
            get() {
                return when (this) {
                    "live" -> Live
                    "in_private_call" -> InPrivateCall
                    else -> null
                }
            }
    }
}
