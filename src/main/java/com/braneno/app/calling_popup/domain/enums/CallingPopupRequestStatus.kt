/*
 * Lists the states a calling popup request can pass through, and turns the result of sending a
 * private call request into one of three of those states.
 */
package com.braneno.app.calling_popup.domain.enums

import com.braneno.app.core.domain.models.SendPrivateCallRequestState

enum class CallingPopupRequestStatus {
    StreamerSelected,
    Sending,
    Sent,
    Pending,
    Accepted,
    Rejected,
    Timeout,
    Cancelled,
    NotEnoughCoin,
    ShowSendMessage,
    Failure,
    Closing, ;

    companion object {

        /**
         * Lets callers write CallingPopupRequestStatus(state); the when is an expression, so it
         * must cover every case, and any data inside Sent is dropped.
         */
        operator fun invoke(
            request: SendPrivateCallRequestState
        ): CallingPopupRequestStatus = when (request) {
            SendPrivateCallRequestState.NotEnoughCoin -> NotEnoughCoin

            is SendPrivateCallRequestState.Sent -> Sent

            SendPrivateCallRequestState.Failure -> Failure
        }

    }

}
