/*
 * Provides a RoomViewModel built on the scope's room repository, resolved by type; the supplied
 * parameters are not used.
 */
package com.braneno.app.core.di

import androidx.lifecycle.ViewModel
import com.braneno.app.core.presentation.viewmodels.RoomViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class RoomViewModelDefinition : Function2<Scope, ParametersHolder, ViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel {
        return RoomViewModel(
            roomRepository = scope.get()
        )
    }
}
