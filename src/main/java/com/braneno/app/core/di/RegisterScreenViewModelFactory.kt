/*
 * Builds a RegisterScreenViewModel for Koin, resolving an Android Context plus four app services
 * from the scope passed to invoke.
 */
package com.braneno.app.core.di

import android.content.Context
import androidx.lifecycle.ViewModel
import com.braneno.app.auth.domain.repositories.AuthRepository
import com.braneno.app.auth.presentation.register.RegisterScreenViewModel
import com.braneno.app.core.domain.repositories.UserRepository
import com.braneno.app.core.presentation.FirebaseAuthUiClient
import com.braneno.app.core.presentation.FirebaseConfigClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class RegisterScreenViewModelFactory: (Scope, ParametersHolder) -> ViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): ViewModel {
        // Context is looked up like any other type, so the Koin setup must register one, for
        // example through androidContext, or this call throws; the remaining arguments follow the
        // constructor's positional order.
        return RegisterScreenViewModel(
            scope.get<Context>(),
            scope.get<FirebaseAuthUiClient>(),
            scope.get<FirebaseConfigClient>(),
            scope.get<AuthRepository>(),
            scope.get<UserRepository>()
        )
    }
}
