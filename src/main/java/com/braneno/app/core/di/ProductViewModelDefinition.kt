/*
 * Creates a ProductViewModel from local storage and the product repository, both resolved from the
 * scope by the type of their constructor parameter.
 */
package com.braneno.app.core.di

import androidx.lifecycle.ViewModel
import com.braneno.app.core.presentation.viewmodels.ProductViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ProductViewModelDefinition : Function2<Scope, ParametersHolder, ViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel {
        return ProductViewModel(
            localStorage = scope.get(),
            productRepository = scope.get()
        )
    }
}
