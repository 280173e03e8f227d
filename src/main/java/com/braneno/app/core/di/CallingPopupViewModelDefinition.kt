/*
 * Supplies Koin with a CallingPopupViewModel, resolving the Firestore client and room repository
 * from the scope by type; caller-supplied parameters play no part.
 */
package com.braneno.app.core.di

import androidx.lifecycle.ViewModel
import com.braneno.app.calling_popup.presentation.CallingPopupViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class CallingPopupViewModelDefinition : Function2<Scope, ParametersHolder, ViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel {
        return CallingPopupViewModel(
            firestoreClient = scope.get(),
            roomRepository = scope.get()
        )
    }
}
