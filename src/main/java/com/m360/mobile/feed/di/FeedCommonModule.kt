/*
 * Koin module that wires the feed. Every entry is a factory, so each injection gets a new
 * instance.
 */
package com.m360.mobile.feed.di

import com.m360.mobile.feed.core.boundary.FeedRepository
import com.m360.mobile.feed.core.interactor.GetFeedInteractor
import com.m360.mobile.feed.data.ApiFeedRepository
import com.m360.mobile.feed.data.api.FeedApi
import com.m360.mobile.feed.ui.presenter.FeedPresenter
import com.m360.mobile.feed.ui.presenter.mapper.FeedUiModelMapper
import com.m360.mobile.feed.ui.presenter.mapper.component.HeadbandUiModelMapper
import kotlinx.coroutines.CoroutineScope
import org.koin.core.module.Module
import org.koin.dsl.module

/** The feed's API, repository and presenter; the presenter takes the scope it runs in. */
fun feedCommonModule(): Module = module {
    factory { FeedApi(get()) }
    factory<FeedRepository> { ApiFeedRepository(get()) }
    // The user and group repositories come from other modules.
    factory { GetFeedInteractor(get(), get(), get()) }
    // The headband mapper is created directly here, not resolved from Koin.
    factory { FeedUiModelMapper(HeadbandUiModelMapper()) }
    // Also needs the ErrorUiModelMapper that designCommonModule provides, and the caller's scope
    // as a parameter.
    factory { (scope: CoroutineScope) -> FeedPresenter(scope, get(), get(), get()) }
}
