/*
 * Constructs a ChatBoxViewModel from four scope-resolved dependencies, each found by the declared
 * type of its named constructor argument. The ParametersHolder is accepted to fit Koin's
 * definition signature but never read.
 */
package com.braneno.app.core.di

import androidx.lifecycle.ViewModel
import com.braneno.app.chat_box.presentation.view_models.ChatBoxViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ChatBoxViewModelDefinition : Function2<Scope, ParametersHolder, ViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel {
        return ChatBoxViewModel(
            firestoreClient = scope.get(),
            authUiClient = scope.get(),
            streamerProfileRepository = scope.get(),
            chatBoxRepository = scope.get()
        )
    }
}
