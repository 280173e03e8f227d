/*
 * Builds a callback that takes only a popup source. When it runs, it calls showFirstWeekBonusPopup
 * with the scope, view model, sheet state and State holders that were captured when the callback
 * was built.
 */
package com.braneno.app

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.State
import com.braneno.app.core.domain.models.User
import com.braneno.app.core.domain.models.enums.FirstWeekBonusPopupSource
import com.braneno.app.core.domain.models.states.FirstWeekBonusState
import com.braneno.app.core.presentation.viewmodels.FirstWeekBonusViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * userState and firstWeekBonusState are passed on as State objects, not as read values, so
 * showFirstWeekBonusPopup decides when to read them.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal fun firstWeekBonusPopupHandler(
    scope: CoroutineScope,
    firstWeekBonusViewModel: FirstWeekBonusViewModel,
    firstWeekBonusPopupSheetState: SheetState,
    userState: State<User?>,
    firstWeekBonusState: State<FirstWeekBonusState>,
): (source: FirstWeekBonusPopupSource) -> Unit = { source ->
    showFirstWeekBonusPopup(
        scope,
        firstWeekBonusViewModel,
        firstWeekBonusPopupSheetState,
        userState,
        firstWeekBonusState,
        source,
    )
}
