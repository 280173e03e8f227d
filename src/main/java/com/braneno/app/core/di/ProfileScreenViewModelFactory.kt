/*
 * Builds a ProfileScreenViewModel for Koin from a UserRepository and a UserDao, both resolved out
 * of the scope passed to invoke.
 */
package com.braneno.app.core.di

import androidx.lifecycle.ViewModel
import com.braneno.app.core.data.room.dao.UserDao
import com.braneno.app.core.domain.repositories.UserRepository
import com.braneno.app.profile.presentation.view_models.ProfileScreenViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ProfileScreenViewModelFactory: (Scope, ParametersHolder) -> ViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): ViewModel {
        // Both lookups throw if their type has no Koin definition, so construction fails instead
        // of proceeding without a dependency.
        return ProfileScreenViewModel(
            scope.get<UserRepository>(),
            scope.get<UserDao>()
        )
    }
}
