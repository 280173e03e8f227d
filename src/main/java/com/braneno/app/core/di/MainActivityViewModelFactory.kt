/*
 * Builds the MainActivityViewModel for Koin from six services resolved out of the scope passed to
 * invoke and handed positionally to its constructor.
 */
package com.braneno.app.core.di

import androidx.lifecycle.ViewModel
import com.braneno.app.MainActivityViewModel
import com.braneno.app.core.presentation.AdManager
import com.braneno.app.core.presentation.FirebaseAnalyticsClient
import com.braneno.app.core.presentation.FirebaseConfigClient
import com.braneno.app.core.presentation.FirebaseCrashlyticsClient
import com.braneno.app.core.presentation.FirebaseFirestoreClient
import com.braneno.app.core.presentation.LocalStorage
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class MainActivityViewModelFactory: (Scope, ParametersHolder) -> ViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): ViewModel {
        // The six lookups run top to bottom in the constructor's order: FirebaseFirestoreClient,
        // FirebaseAnalyticsClient, FirebaseCrashlyticsClient, FirebaseConfigClient, LocalStorage,
        // AdManager; changing the constructor means editing this list to match, and any
        // unregistered type throws before the view model is built.
        return MainActivityViewModel(
            scope.get<FirebaseFirestoreClient>(),
            scope.get<FirebaseAnalyticsClient>(),
            scope.get<FirebaseCrashlyticsClient>(),
            scope.get<FirebaseConfigClient>(),
            scope.get<LocalStorage>(),
            scope.get<AdManager>()
        )
    }
}
