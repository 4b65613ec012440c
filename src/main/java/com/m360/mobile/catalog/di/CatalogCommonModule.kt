/*
 * Koin module providing the catalog: API, repository, interactors, mapper, analytics and
 * presenters. All are factories, built fresh on each lookup. factoryOf takes a constructor
 * reference and fills every parameter from the graph, so a new constructor parameter needs a
 * matching definition in the graph.
 */
package com.m360.mobile.catalog.di

import com.m360.mobile.catalog.core.boundary.CatalogRepository
import com.m360.mobile.catalog.core.interactor.GetDiscoverInteractor
import com.m360.mobile.catalog.core.interactor.GetDiscoverItemsInteractor
import com.m360.mobile.catalog.data.ApiCatalogRepository
import com.m360.mobile.catalog.data.api.CatalogApi
import com.m360.mobile.catalog.ui.presenter.DiscoverAnalytics
import com.m360.mobile.catalog.ui.presenter.DiscoverSectionPresenter
import com.m360.mobile.catalog.ui.presenter.DiscoverUiModelMapper
import com.m360.mobile.path.core.interactor.GetPathProgress
import com.m360.mobile.path.ui.PathToTrainingUiModelMapper
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.dsl.module

fun catalogCommonModule(): Module = module {
    factoryOf(::CatalogApi)
    // Lookups of CatalogRepository receive the API-backed repository.
    factory<CatalogRepository> { ApiCatalogRepository(get()) }
    factoryOf(::GetDiscoverInteractor)
    factoryOf(::GetPathProgress)
    factoryOf(::PathToTrainingUiModelMapper)
    factoryOf(::GetDiscoverItemsInteractor)
    factoryOf(::DiscoverUiModelMapper)
    factoryOf(::DiscoverAnalytics)
    // Registered from a definition value instead of a constructor reference.
    factory(definition = DiscoverPresenterFactory)
    factoryOf(::DiscoverSectionPresenter)
}
