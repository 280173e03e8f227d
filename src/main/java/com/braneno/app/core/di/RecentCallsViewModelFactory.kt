/*
 * Builds a RecentCallsViewModel by resolving its two repositories from a Koin scope, in the
 * two-argument function shape Koin definitions take.
 */
package com.braneno.app.core.di

import androidx.lifecycle.ViewModel
import com.braneno.app.recent_calls.domain.repositories.GetRecentCallsRepository
import com.braneno.app.recent_calls.presentation.view_models.RecentCallsViewModel
import com.braneno.app.streamer_profile.domain.repositories.StreamerProfileRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class RecentCallsViewModelFactory : Function2<Scope, ParametersHolder, ViewModel> {
    /**
     * Each call creates a new view model; the parameters holder is ignored, and resolution fails
     * if either repository has no definition in the scope.
     */
    override fun invoke(viewModel: Scope, it: ParametersHolder): ViewModel =
        RecentCallsViewModel(
            viewModel.get<GetRecentCallsRepository>(),
            viewModel.get<StreamerProfileRepository>(),
        )
}
