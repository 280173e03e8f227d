/*
 * Maps lowercase room news event strings to join, message or gift kinds.
 */
package com.braneno.app.core.domain.models.enums

enum class RoomNewsType {
    Join,
    Message,
    Gift;

    companion object {
        /**
         * An unknown string gives null rather than a default, so callers must handle it.
         */
        val String.toRoomNewsType: RoomNewsType?
            get() {
                return when (this) {
                    "join" -> Join
                    "message" -> Message
                    "gift" -> Gift
                    else -> null
                }
            }
    }
}
