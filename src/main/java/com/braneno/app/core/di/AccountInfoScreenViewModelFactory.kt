/*
 * Builds an AccountInfoScreenViewModel for Koin by calling its no-argument constructor, so nothing
 * is resolved from the scope.
 */
package com.braneno.app.core.di

import androidx.lifecycle.ViewModel
import com.braneno.app.profile.presentation.account_info.AccountInfoScreenViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class AccountInfoScreenViewModelFactory: (Scope, ParametersHolder) -> ViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): ViewModel {
        return AccountInfoScreenViewModel()
    }
}
