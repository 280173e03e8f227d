/*
 * Builds a SettingsScreenViewModel for Koin, handing it the FirebaseAuthUiClient resolved from the
 * scope.
 */
package com.braneno.app.core.di

import androidx.lifecycle.ViewModel
import com.braneno.app.core.presentation.FirebaseAuthUiClient
import com.braneno.app.profile.presentation.settings.SettingsScreenViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SettingsScreenViewModelFactory: (Scope, ParametersHolder) -> ViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): ViewModel {
        // If FirebaseAuthUiClient has no Koin definition, scope.get throws and no view model is
        // returned.
        return SettingsScreenViewModel(
            scope.get<FirebaseAuthUiClient>()
        )
    }
}
