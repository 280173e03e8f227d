/*
 * Builds a DiscoveryStreamersViewModel for Koin from two dependencies resolved out of the scope
 * passed to invoke.
 */
package com.braneno.app.core.di

import androidx.lifecycle.ViewModel
import com.braneno.app.core.domain.repositories.StreamerRepository
import com.braneno.app.core.presentation.FirebaseFirestoreClient
import com.braneno.app.discovery.presentation.viewmodels.DiscoveryStreamersViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class DiscoveryStreamersViewModelFactory: (Scope, ParametersHolder) -> ViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): ViewModel {
        // Arguments are positional, so the StreamerRepository and FirebaseFirestoreClient lookups
        // must stay in the constructor's parameter order, and each lookup throws if its type has
        // no Koin definition.
        return DiscoveryStreamersViewModel(
            scope.get<StreamerRepository>(),
            scope.get<FirebaseFirestoreClient>()
        )
    }
}
