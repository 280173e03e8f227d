/*
 * Builds a DiscoveryStreamerDetailScreenViewModel from the streamer profile and block/report
 * repositories resolved in the scope. Because parameters are ignored, nothing passed at injection
 * time reaches the view model.
 */
package com.braneno.app.core.di

import androidx.lifecycle.ViewModel
import com.braneno.app.discovery.presentation.streamer_detail.DiscoveryStreamerDetailScreenViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class DiscoveryStreamerDetailScreenViewModelDefinition : Function2<Scope, ParametersHolder, ViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel {
        return DiscoveryStreamerDetailScreenViewModel(
            streamerProfileRepository = scope.get(),
            streamerBlockReportRepository = scope.get()
        )
    }

}
