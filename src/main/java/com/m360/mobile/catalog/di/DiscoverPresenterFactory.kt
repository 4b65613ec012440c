/*
 * Koin definition that builds a DiscoverPresenter by resolving each of its eight collaborators
 * from the container, including the CoroutineScope it uses as its UI scope. Every time Koin
 * invokes this definition it constructs a fresh presenter, while whether the resolved dependencies
 * are shared depends on how they are registered.
 */
package com.m360.mobile.catalog.di

import com.m360.mobile.catalog.core.interactor.GetDiscoverInteractor
import com.m360.mobile.catalog.core.interactor.GetDiscoverItemsInteractor
import com.m360.mobile.catalog.ui.presenter.DiscoverAnalytics
import com.m360.mobile.catalog.ui.presenter.DiscoverPresenter
import com.m360.mobile.catalog.ui.presenter.DiscoverUiModelMapper
import com.m360.mobile.deeplink.ProcessDeepLinkInteractor
import com.m360.mobile.design.ErrorUiModelMapper
import com.m360.mobile.util.LocaleRepository
import kotlinx.coroutines.CoroutineScope
import org.koin.core.definition.Definition

val DiscoverPresenterFactory: Definition<DiscoverPresenter> = {
    DiscoverPresenter(
        uiScope = get<CoroutineScope>(),
        getDiscoverInteractor = get<GetDiscoverInteractor>(),
        getDiscoverItemsInteractor = get<GetDiscoverItemsInteractor>(),
        discoverUiModelMapper = get<DiscoverUiModelMapper>(),
        errorModelMapper = get<ErrorUiModelMapper>(),
        localeRepository = get<LocaleRepository>(),
        processDeepLinkInteractor = get<ProcessDeepLinkInteractor>(),
        discoverAnalytics = get<DiscoverAnalytics>(),
    )
}
