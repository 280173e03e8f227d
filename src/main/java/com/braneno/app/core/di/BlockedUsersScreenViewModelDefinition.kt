/*
 * Builds a BlockedUsersScreenViewModel for Koin, pulling its single repository from the scope by
 * the constructor parameter's type; the passed parameters are ignored.
 */
package com.braneno.app.core.di

import androidx.lifecycle.ViewModel
import com.braneno.app.profile.presentation.blocked_users.BlockedUsersScreenViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class BlockedUsersScreenViewModelDefinition : Function2<Scope, ParametersHolder, ViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel {
        return BlockedUsersScreenViewModel(
            streamerBlockReportRepository = scope.get()
        )
    }
}
