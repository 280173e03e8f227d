/*
 * Outcomes of a room join attempt that callers branch on.
 */
package com.braneno.app.core.domain.models

enum class JoinRoomState {
    Joined,
    NotEnoughBalance,
    Failed
}
