/*
 * Creates a CallViewModel for Koin by resolving six collaborators from the given scope, each
 * looked up by the declared type of its named constructor argument.
 */
package com.braneno.app.core.di

import androidx.lifecycle.ViewModel
import com.braneno.app.call.presentation.CallViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class CallViewModelDefinition : Function2<Scope, ParametersHolder, ViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel {
        // No parameters are read, so every dependency must already be bound in the scope or
        // resolution fails at this point.
        return CallViewModel(firestoreClient = scope.get(),
            roomRepository = scope.get(),
            autoMessageRepository = scope.get(),
            streamerProfileRepository = scope.get(),
            followRepository = scope.get(),
            streamerBlockReportRepository = scope.get())
    }
}
