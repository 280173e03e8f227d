/*
 * Holds the screen state for a streamer profile; a fresh instance starts loading and blocked, with
 * popups and request flags off.
 */
package com.braneno.app.streamer_profile.domain.models

import com.braneno.app.core.domain.models.enums.FlagPopupType

data class StreamerProfileState(
    val streamer: StreamerProfile? = null,
    val isLoading: Boolean = true,
    val isBlocked: Boolean = true,
    val isFlagPopupVisible: Boolean = false,
    val flagPopupType:  FlagPopupType? = null,
    val isShowingReviewInfo: Boolean = false,
    val isFollowRequestLoading: Boolean = false,
    val isFollowComplete: Boolean = false,
    val isFollowing: Boolean = false,
    val isUnlockPaidMediaRequestLoading: Boolean = false
) {
    /**
     * False while streamer is null or its roomId is null.
     */
    val isStreamerAvailable: Boolean
        get() = streamer?.roomId != null
}
