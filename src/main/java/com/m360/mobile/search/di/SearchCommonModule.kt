/*
 * Builds a Koin module for the search feature. The caller chooses, through a DependencyDefinition,
 * whether the SearchNavigator is registered as a single or a factory. The module also registers
 * SearchApi in the root scope and everything else inside the scope named by FiltersScope.
 * Presenters, interactors, mappers and handlers in that scope are factories, but the filters
 * repository is scoped.
 */
package com.m360.mobile.search.di

import com.m360.mobile.search.core.boundary.FiltersRepository
import com.m360.mobile.search.core.boundary.QuickSearchRepository
import com.m360.mobile.search.core.interactor.GetFiltersInteractor
import com.m360.mobile.search.core.interactor.QuickSearchInteractor
import com.m360.mobile.search.core.interactor.SaveFiltersInteractor
import com.m360.mobile.search.core.interactor.SearchInteractor
import com.m360.mobile.search.data.api.ApiFiltersRepository
import com.m360.mobile.search.data.api.ApiQuickSearchRepository
import com.m360.mobile.search.data.api.SearchApi
import com.m360.mobile.search.navigation.SearchNavigator
import com.m360.mobile.search.ui.detail.SearchDetailPresenter
import com.m360.mobile.search.ui.filter.FilterPresenter
import com.m360.mobile.search.ui.filter.FiltersUiModelMapper
import com.m360.mobile.search.ui.main.FlowSearchResultHandler
import com.m360.mobile.search.ui.main.SearchAnalytics
import com.m360.mobile.search.ui.main.SearchPresenter
import com.m360.mobile.search.ui.main.SearchResultHandler
import com.m360.mobile.search.ui.main.SearchUiModelMapper
import com.m360.mobile.util.di.DependencyDefinition
import com.m360.mobile.util.di.Factory
import com.m360.mobile.util.di.Single
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.scopedOf
import org.koin.core.qualifier.named
import org.koin.core.module.dsl.bind
import org.koin.dsl.module

/**
 * Qualifier name for the scope; consumers must create a scope with named(FiltersScope) to resolve
 * the presenters and interactors below.
 */
internal const val FiltersScope = "filtersScope"

fun searchCommonModule(searchNavigator: DependencyDefinition<SearchNavigator>) = module {
    // A Single keeps its qualifier and createdAtStart flag; a Factory carries only a qualifier, so
    // a new navigator is built on each request.
    when (searchNavigator) {
        is Single -> single(
            qualifier = searchNavigator.qualifier,
            createdAtStart = searchNavigator.createdAtStart,
            definition = searchNavigator.definition,
        )

        is Factory -> factory(
            qualifier = searchNavigator.qualifier,
            definition = searchNavigator.definition
        )
    }
    
    // Api
    factoryOf(::SearchApi)
    
    scope(named(FiltersScope)) {
        
        // Presenters & UI Mappers
        factoryOf(::SearchDetailPresenter)
        factoryOf(::SearchAnalytics)
    
        // Injecting QuickSearchRepository inside this scope yields a fresh
        // ApiQuickSearchRepository each time.
        factoryOf(::ApiQuickSearchRepository) { bind<QuickSearchRepository>() }
        factoryOf(::QuickSearchInteractor)
    
        factoryOf(::SearchInteractor)
        factoryOf(::SearchUiModelMapper)
        factoryOf(::SearchPresenter)
    
        factoryOf(::FilterPresenter)
        
        factoryOf(::FlowSearchResultHandler) { bind<SearchResultHandler>() }

        factoryOf(::GetFiltersInteractor)
        factoryOf(::SaveFiltersInteractor)
    
        factoryOf(::FiltersUiModelMapper)
    
        // scopedOf creates one ApiFiltersRepository per scope instance, so every FiltersRepository
        // consumer resolved from the same scope shares the same filters state, unlike the
        // factories above.
        scopedOf(::ApiFiltersRepository) { bind<FiltersRepository>() }
    }
}
