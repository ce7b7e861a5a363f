/*
 * Registers how Koin builds the listing sort filter labels interactor.
 */
package com.alsavia.di

import com.quanelor.interactor.sortfilter.GetAllListingSortFilterLabelsInteractor
import com.quanelor.interactor.sortfilter.impl.GetAllListingSortFilterLabelsInteractorImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

// Factory definition of the sort filter module
internal object GetAllListingSortFilterLabelsFactory : (Scope, DefinitionParameters) -> GetAllListingSortFilterLabelsInteractor {
    /**
     * Both constructor arguments are resolved from the scope by their expected types, so both
     * dependencies must be registered in the same Koin graph.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetAllListingSortFilterLabelsInteractor =
        GetAllListingSortFilterLabelsInteractorImpl(
            scope.get(),
            scope.get()
        )
}
