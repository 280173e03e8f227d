/*
 * Passes the bonus index and the state callback straight to collectBonus, unchanged.
 */
package com.braneno.app

import com.braneno.app.core.domain.models.enums.CollectBonusState
import com.braneno.app.core.presentation.viewmodels.FirstWeekBonusViewModel

internal suspend fun collectFirstWeekBonus(
    firstWeekBonusViewModel: FirstWeekBonusViewModel,
    index: Int,
    onCollectBonusState: (CollectBonusState) -> Unit,
) {
    // The caller stays suspended until collectBonus returns.
    firstWeekBonusViewModel.collectBonus(index, onCollectBonusState)
}
