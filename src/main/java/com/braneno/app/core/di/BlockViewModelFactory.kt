/*
 * Builds a BlockViewModel for Koin, handing it the StreamerBlockReportRepository resolved from the
 * scope passed to invoke.
 */
package com.braneno.app.core.di

import androidx.lifecycle.ViewModel
import com.braneno.app.core.presentation.viewmodels.BlockViewModel
import com.braneno.app.discovery.domain.repositories.StreamerBlockReportRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class BlockViewModelFactory: (Scope, ParametersHolder) -> ViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): ViewModel {
        // scope.get throws if no StreamerBlockReportRepository definition is registered, so that
        // definition must exist before this factory runs.
        return BlockViewModel(
            scope.get<StreamerBlockReportRepository>()
        )
    }
}
