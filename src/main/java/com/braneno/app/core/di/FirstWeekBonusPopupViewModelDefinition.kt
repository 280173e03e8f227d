/*
 * Creates a FirstWeekBonusPopupViewModel wired to the bonus repository, analytics, Firestore and
 * ad manager, all fetched from the scope by type. Its Function2 signature over Scope and
 * ParametersHolder matches the shape Koin calls as a definition.
 */
package com.braneno.app.core.di

import androidx.lifecycle.ViewModel
import com.braneno.app.core.presentation.popups.first_week_bonus_popup.FirstWeekBonusPopupViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class FirstWeekBonusPopupViewModelDefinition : Function2<Scope, ParametersHolder, ViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel {
        return FirstWeekBonusPopupViewModel(
            firstWeekBonusRepository = scope.get(),
            analyticsClient = scope.get(),
            firestoreClient = scope.get(),
            adManager = scope.get()
        )
    }
}
