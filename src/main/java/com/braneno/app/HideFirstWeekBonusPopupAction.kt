/*
 * Binds the scope, sheet state and view model that hideFirstWeekBonusPopup needs into a () ->
 * Unit, so callers can close the first week bonus popup without holding these three objects.
 */
package com.braneno.app

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import com.braneno.app.core.presentation.viewmodels.FirstWeekBonusViewModel
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterial3Api::class)
class HideFirstWeekBonusPopupAction(
    private val scope: CoroutineScope,
    private val firstWeekBonusPopupSheetState: SheetState,
    private val firstWeekBonusViewModel: FirstWeekBonusViewModel
) : () -> Unit {
    override fun invoke() = hideFirstWeekBonusPopup(
        scope = scope,
        state = firstWeekBonusPopupSheetState,
        model = firstWeekBonusViewModel
    )
}
