/*
 * Builds a SearchScreenViewModel for Koin with a StreamerRepository and a RoomRepository resolved
 * from the given scope.
 */
package com.braneno.app.core.di

import androidx.lifecycle.ViewModel
import com.braneno.app.core.domain.repositories.RoomRepository
import com.braneno.app.core.domain.repositories.StreamerRepository
import com.braneno.app.search.presentation.SearchScreenViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SearchScreenViewModelFactory: (Scope, ParametersHolder) -> ViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): ViewModel {
        // Arguments are passed in constructor order, and a missing definition for either
        // repository throws during resolution.
        return SearchScreenViewModel(
            scope.get<StreamerRepository>(),
            scope.get<RoomRepository>()
        )
    }
}
