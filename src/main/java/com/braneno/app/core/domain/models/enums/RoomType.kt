/*
 * Maps a room type string to public, private or premium.
 */
package com.braneno.app.core.domain.models.enums

enum class RoomType {
    Public,
    Private,
    Premium;

    companion object {
        /**
         * Null or unknown strings, including the upper-case "PUBLIC", fall back to Public.
         */
        val String?.toRoomType: RoomType
            get() {
                return when (this) {
                    "public" -> Public
                    "private" -> Private
                    "premium" -> Premium
                    else -> Public
                }
            }
    }
}
