/*
 * Gives Koin a FollowViewModel backed by the follow repository resolved from the scope; the
 * ParametersHolder argument goes unused.
 */
package com.braneno.app.core.di

import androidx.lifecycle.ViewModel
import com.braneno.app.follow.presentation.view_models.FollowViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class FollowViewModelDefinition : Function2<Scope, ParametersHolder, ViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel {
        return FollowViewModel(
            followRepository = scope.get()
        )
    }

}
