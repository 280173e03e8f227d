/*
 * Turns cancelRequest on the calling popup view model into a plain () -> Unit callback.
 */
package com.braneno.app

import com.braneno.app.calling_popup.presentation.CallingPopupViewModel

class CancelCallingRequestAction (private val callingPopupViewModel: CallingPopupViewModel) : () -> Unit {
    override fun invoke() = callingPopupViewModel.cancelRequest()
}
