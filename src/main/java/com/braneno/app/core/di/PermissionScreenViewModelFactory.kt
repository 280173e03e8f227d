/*
 * Builds a PermissionScreenViewModel for Koin, resolving its auth client, AuthRepository,
 * UserRepository and UserDao from the scope passed to invoke.
 */
package com.braneno.app.core.di

import androidx.lifecycle.ViewModel
import com.braneno.app.auth.domain.repositories.AuthRepository
import com.braneno.app.auth.presentation.permissions.PermissionScreenViewModel
import com.braneno.app.core.data.room.dao.UserDao
import com.braneno.app.core.domain.repositories.UserRepository
import com.braneno.app.core.presentation.FirebaseAuthUiClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class PermissionScreenViewModelFactory: (Scope, ParametersHolder) -> ViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): ViewModel {
        // Each dependency is fetched with scope.get in constructor order, and the UserDao comes
        // from the same Koin graph as the repositories, so it needs a definition there too.
        return PermissionScreenViewModel(
            scope.get<FirebaseAuthUiClient>(),
            scope.get<AuthRepository>(),
            scope.get<UserRepository>(),
            scope.get<UserDao>()
        )
    }
}
