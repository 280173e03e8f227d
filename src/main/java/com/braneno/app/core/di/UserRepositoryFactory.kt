/*
 * Builds a UserRepository for Koin around the UserService it resolves from the scope passed to
 * invoke.
 */
package com.braneno.app.core.di

import com.braneno.app.core.data.remote.services.UserService
import com.braneno.app.core.domain.repositories.UserRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class UserRepositoryFactory: (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        // The service is resolved first and then wrapped, so a missing UserService definition
        // throws here before any repository is built.
        val userService = scope.get<UserService>()
        return UserRepository(userService)
    }
}
