/*
 * A DisposableEffectResult that calls the view model's dispose whenever the effect is disposed.
 */
package com.braneno.app.core.presentation.popups.first_week_bonus_popup

import androidx.compose.runtime.DisposableEffectResult

class FirstWeekBonusViewModelDispose(
    private val viewModel: FirstWeekBonusPopupViewModel
): DisposableEffectResult {
    override fun dispose() {
        viewModel.dispose()
    }
}
