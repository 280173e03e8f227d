/*
 * Makes a PurchaseViewModel for Koin from the analytics client and local storage in the scope; no
 * injection parameters are consulted.
 */
package com.braneno.app.core.di

import androidx.lifecycle.ViewModel
import com.braneno.app.core.presentation.viewmodels.PurchaseViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class PurchaseViewModelDefinition : Function2<Scope, ParametersHolder, ViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel {
        return PurchaseViewModel(
            analyticsClient = scope.get(),
            localStorage = scope.get()
        )
    }
}
