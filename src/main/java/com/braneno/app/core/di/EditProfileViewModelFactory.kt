/*
 * Builds an EditProfileViewModel for Koin, resolving its auth client and user repository from the
 * scope given to invoke.
 */
package com.braneno.app.core.di

import androidx.lifecycle.ViewModel
import com.braneno.app.core.domain.repositories.UserRepository
import com.braneno.app.core.presentation.FirebaseAuthUiClient
import com.braneno.app.profile.presentation.edit_profile.view_models.EditProfileViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class EditProfileViewModelFactory: (Scope, ParametersHolder) -> ViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): ViewModel {
        // The FirebaseAuthUiClient goes first and the UserRepository second, matching the
        // constructor's positional order; a missing definition for either throws.
        return EditProfileViewModel(
            scope.get<FirebaseAuthUiClient>(),
            scope.get<UserRepository>()
        )
    }
}
