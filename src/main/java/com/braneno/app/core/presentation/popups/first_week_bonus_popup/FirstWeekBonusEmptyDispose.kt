/*
 * A DisposableEffectResult whose dispose does nothing, for effects without cleanup.
 */
package com.braneno.app.core.presentation.popups.first_week_bonus_popup

import androidx.compose.runtime.DisposableEffectResult

class FirstWeekBonusEmptyDispose: DisposableEffectResult {
    override fun dispose() {
    }
}
