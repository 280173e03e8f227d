/*
 * Result of a private call request: Sent carries both ids, the other outcomes carry no data.
 */
package com.braneno.app.core.domain.models

sealed class SendPrivateCallRequestState {

    data class Sent(val streamerId: String, val requestId: String) : SendPrivateCallRequestState()

    data object Failure : SendPrivateCallRequestState()

    data object NotEnoughCoin : SendPrivateCallRequestState()

}
