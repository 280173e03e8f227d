/*
 * Builds a four-argument call-ended callback that passes the captured view models, the nav
 * controller and the popup params on to onPublicCallEnded. It also adds the calling state and the
 * user.
 */
package com.braneno.app

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.braneno.app.calling_popup.domain.CallingPopupState
import com.braneno.app.calling_popup.presentation.CallingPopupViewModel
import com.braneno.app.core.domain.models.User
import com.braneno.app.core.presentation.popups.free_call_ended_popup.FreeCallEndedPopupParams

/**
 * callingState.value and userState.value are read each time the callback runs, so
 * onPublicCallEnded gets their values at call end. freeCallEndedPopupParams is passed as the
 * MutableState itself.
 */
internal fun publicCallEndedHandler(
    callingPopupViewModel: CallingPopupViewModel,
    mainActivityViewModel: MainActivityViewModel,
    mainNavController: NavHostController,
    callingState: State<CallingPopupState>,
    userState: State<User?>,
    freeCallEndedPopupParams: MutableState<FreeCallEndedPopupParams?>,
): (callingId: String, type: String, callId: String, isVideoCall: Boolean) -> Unit = { callingId, type, callId, isVideoCall ->
    onPublicCallEnded(
        callingPopupViewModel,
        mainActivityViewModel,
        mainNavController,
        callingState.value,
        userState.value,
        freeCallEndedPopupParams,
        callingId,
        type,
        callId,
        isVideoCall,
    )
}
