/*
 * Builds a StreamerProfileViewModel from four scope dependencies: profile, block/report and follow
 * repositories plus the ad manager. Each get() call picks its binding from the named argument's
 * declared type; parameters are ignored.
 */
package com.braneno.app.core.di

import androidx.lifecycle.ViewModel
import com.braneno.app.streamer_profile.presentation.view_models.StreamerProfileViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class StreamerProfileViewModelDefinition : Function2<Scope, ParametersHolder, ViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel {
        return StreamerProfileViewModel(
            streamerProfileRepository = scope.get(),
            streamerBlockReportRepository = scope.get(),
            followRepository = scope.get(),
            adManager = scope.get()
        )
    }
}
