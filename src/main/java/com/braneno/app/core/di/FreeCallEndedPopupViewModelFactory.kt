/*
 * Builds a FreeCallEndedPopupViewModel for Koin with the FirebaseFirestoreClient it resolves from
 * the scope passed in.
 */
package com.braneno.app.core.di

import androidx.lifecycle.ViewModel
import com.braneno.app.core.presentation.FirebaseFirestoreClient
import com.braneno.app.core.presentation.popups.free_call_ended_popup.FreeCallEndedPopupViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class FreeCallEndedPopupViewModelFactory: (Scope, ParametersHolder) -> ViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): ViewModel {
        // The client is fetched from Koin on every call, so whether instances share one client
        // depends on how that client is declared.
        return FreeCallEndedPopupViewModel(
            scope.get<FirebaseFirestoreClient>()
        )
    }
}
