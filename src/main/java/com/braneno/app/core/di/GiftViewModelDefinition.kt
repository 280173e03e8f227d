/*
 * Builds a GiftViewModel whose only dependency, the gift repository, comes from the scope;
 * parameters passed at injection are ignored.
 */
package com.braneno.app.core.di

import androidx.lifecycle.ViewModel
import com.braneno.app.core.presentation.viewmodels.GiftViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class GiftViewModelDefinition : Function2<Scope, ParametersHolder, ViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel {
        return GiftViewModel(
            giftRepository = scope.get()
        )
    }
}
