/*
 * Builds a UserViewModel for Koin from five dependencies resolved out of the scope: an auth
 * client, a Firestore client, LocalStorage, a UserRepository and a UserDao.
 */
package com.braneno.app.core.di

import androidx.lifecycle.ViewModel
import com.braneno.app.core.data.room.dao.UserDao
import com.braneno.app.core.domain.repositories.UserRepository
import com.braneno.app.core.presentation.FirebaseAuthUiClient
import com.braneno.app.core.presentation.FirebaseFirestoreClient
import com.braneno.app.core.presentation.LocalStorage
import com.braneno.app.core.presentation.viewmodels.UserViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class UserViewModelFactory: (Scope, ParametersHolder) -> ViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): ViewModel {
        // Lookups run top to bottom in constructor order, and the first type without a Koin
        // definition throws, so no partially built view model is ever returned.
        return UserViewModel(
            scope.get<FirebaseAuthUiClient>(),
            scope.get<FirebaseFirestoreClient>(),
            scope.get<LocalStorage>(),
            scope.get<UserRepository>(),
            scope.get<UserDao>()
        )
    }
}
