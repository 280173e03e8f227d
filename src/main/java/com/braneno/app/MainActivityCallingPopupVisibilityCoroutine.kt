/*
 * Copies the calling popup state's isVisible flag into the separate mutable visibility flag,
 * reading the current value once per call.
 */
package com.braneno.app

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.braneno.app.calling_popup.domain.CallingPopupState

suspend fun mainActivityCallingPopupVisibilityCoroutine(
    callingState: State<CallingPopupState>,
    isCallingPopupVisibleState: MutableState<Boolean>
) {
    isCallingPopupVisibleState.value = callingState.value.isVisible
}
