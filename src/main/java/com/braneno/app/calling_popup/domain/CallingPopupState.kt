/*
 * Derives the calling popup's display flags from a single nullable request status, carried
 * alongside the chosen streamer and the Firestore request.
 */
package com.braneno.app.calling_popup.domain

import com.braneno.app.calling_popup.domain.enums.CallingPopupRequestStatus
import com.braneno.app.core.domain.models.firestore.FirestoreStreamerRequest

data class CallingPopupState(
    val streamerInfo: CallingPopupStreamerInfo? = null,
    val request: FirestoreStreamerRequest? = null,
    val status: CallingPopupRequestStatus? = null,
) {
    val isStreamerSelected: Boolean = status == CallingPopupRequestStatus.StreamerSelected

    /**
     * Body properties are computed once at construction and are not part of equals or copy, and
     * copy recomputes them from the new status. For example, Sending gives isVisible false and
     * isRequestLoading true.
     */
    val isVisible: Boolean = status !in listOf(
        null,
        CallingPopupRequestStatus.Sending,
        CallingPopupRequestStatus.Cancelled,
        CallingPopupRequestStatus.NotEnoughCoin
    )

    var isRequestLoading: Boolean = status in listOf(
        CallingPopupRequestStatus.Sending,
        CallingPopupRequestStatus.Sent,
        CallingPopupRequestStatus.Pending
    )

    var isNotAccepted: Boolean = status in listOf(
        CallingPopupRequestStatus.ShowSendMessage,
        CallingPopupRequestStatus.Rejected,
        CallingPopupRequestStatus.Timeout
    )
}
