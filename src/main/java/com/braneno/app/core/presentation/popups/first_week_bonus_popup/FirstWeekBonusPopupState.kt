/*
 * Popup UI state: the request-loading flag, the collect result, and an error bonus id; defaults
 * are false and null.
 */
package com.braneno.app.core.presentation.popups.first_week_bonus_popup

import com.braneno.app.core.domain.models.enums.CollectBonusState

data class FirstWeekBonusPopupState(
    val isCollectBonusRequestLoading: Boolean = false,
    val collectBonusState: CollectBonusState? = null,
    val collectErrorBonusId: Int? = null
)
