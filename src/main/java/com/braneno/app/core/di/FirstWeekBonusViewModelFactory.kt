/*
 * Builds a FirstWeekBonusViewModel for Koin by resolving three dependencies from the scope and
 * passing them straight to its constructor.
 */
package com.braneno.app.core.di

import androidx.lifecycle.ViewModel
import com.braneno.app.core.domain.repositories.FirstWeekBonusRepository
import com.braneno.app.core.domain.repositories.PreferenceRepository
import com.braneno.app.core.presentation.FirebaseAnalyticsClient
import com.braneno.app.core.presentation.viewmodels.FirstWeekBonusViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class FirstWeekBonusViewModelFactory: (Scope, ParametersHolder) -> ViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): ViewModel {
        // Each scope.get call resolves one type in turn, and a missing definition for any of the
        // three stops construction with an exception before the view model exists.
        return FirstWeekBonusViewModel(
            scope.get<FirstWeekBonusRepository>(),
            scope.get<PreferenceRepository>(),
            scope.get<FirebaseAnalyticsClient>()
        )
    }
}
