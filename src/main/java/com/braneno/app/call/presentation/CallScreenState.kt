/*
 * Holds the call screen's immutable UI state, each field defaulting to an empty, null or false
 * value so a no-argument constructor gives a starting state; as a data class it compares by value
 * and can be changed through copy.
 */
package com.braneno.app.call.presentation

import com.braneno.app.call.domain.models.CallCameraType
import com.braneno.app.call.domain.models.CallNews
import com.braneno.app.core.domain.models.Gift
import com.braneno.app.core.domain.models.enums.FlagPopupType

data class CallScreenState(
    val messageList: List<CallNews> = emptyList(),
    val userAgoraId: Int? = null,
    val streamerAgoraId: Int? = null,
    val isMuted: Boolean = false,
    val cameraType: CallCameraType = CallCameraType.Front,
    val gift: Gift? = null,
    val isFollowing: Boolean? = null,
    val isFollowRequestLoading: Boolean = false,
    val isFlagPopupVisible: Boolean = false,
    val flagPopupType: FlagPopupType? = null,
)
