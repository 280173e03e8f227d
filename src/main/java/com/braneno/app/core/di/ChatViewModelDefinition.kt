/*
 * Produces a ChatViewModel for Koin from five dependencies taken from the scope, including local
 * storage and the ad manager. Nothing is read from parameters, so every instance is built the same
 * way.
 */
package com.braneno.app.core.di

import androidx.lifecycle.ViewModel
import com.braneno.app.chat.presentation.view_models.ChatViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ChatViewModelDefinition : Function2<Scope, ParametersHolder, ViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel {
        return ChatViewModel(authUiClient = scope.get(),
            firestoreClient = scope.get(),
            chatRepository = scope.get(),
            localStorage = scope.get(),
            adManager = scope.get())
    }
}
