package com.braneno.app.discovery.presentation.streamer_detail

import com.braneno.app.core.domain.models.enums.FlagPopupType
import com.braneno.app.streamer_profile.domain.models.StreamerProfile

/**
 * isBlocked follows the loaded streamer's isBlocked; a successful unblock sets it false.
 */
data class DiscoveryStreamerDetailScreenState(
    val streamer: StreamerProfile? = null,
    val isFlagPopupVisible: Boolean = false,
    val flagPopupType: FlagPopupType? = null,
    val isBlocked: Boolean? = null,
    val isNoInternetConnectionPopupVisible: Boolean = false,
)
