/*
 * Lists the possible results of a bonus collection attempt. Only Success carries data, and its
 * Bonus may be null.
 */
package com.braneno.app.core.domain.models.enums

import com.braneno.app.core.domain.models.Bonus

sealed class CollectBonusState {
    data object Failure : CollectBonusState()
    data object BalanceThresholdExceeded : CollectBonusState()
    data class Success(val response: Bonus?) : CollectBonusState()
    data object AlreadyCollected : CollectBonusState()
    data object NotReady : CollectBonusState()
    data object Future : CollectBonusState()
}
