/*
 * Registers the path feature in Koin. Every entry is a factory, so each lookup builds a new
 * instance. Constructor arguments are resolved by type with get(), so PathApi needs an HttpClient
 * from the container and the repository needs a PathApi. Anyone asking for PathRepository receives
 * the API-backed ApiPathRepository.
 */
package com.m360.mobile.path.di

import com.m360.mobile.certificate.ui.image.CertificateImageFactory
import com.m360.mobile.path.core.boundary.PathRepository
import com.m360.mobile.path.core.interactor.GetSessionsInteractor
import com.m360.mobile.path.core.interactor.LoadDetailedPathInteractor
import com.m360.mobile.path.core.interactor.PathTrackingOfflineUpdater
import com.m360.mobile.path.core.interactor.RequestEnrollInteractor
import com.m360.mobile.path.core.interactor.SelfEnrollToPathInteractor
import com.m360.mobile.path.data.ApiPathRepository
import com.m360.mobile.path.data.api.PathApi
import com.m360.mobile.path.ui.PathToTrainingUiModelMapper
import com.m360.mobile.path.ui.description.presenter.PathDescriptionPresenter
import com.m360.mobile.path.ui.image.PathImageFactory
import com.m360.mobile.path.ui.sessionchooser.PathSessionChooserPresenter
import com.m360.mobile.path.ui.sessionselection.SessionSelectionPresenter
import com.m360.mobile.path.ui.steps.PathStepsPresenter
import com.m360.mobile.training.ui.mapper.DurationUiMapper
import kotlinx.coroutines.CoroutineScope
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.dsl.module

fun pathCommonModule(): Module = module {
    factory { PathApi(get()) }
    factory<PathRepository> { ApiPathRepository(get()) }
    factoryOf(::PathTrackingOfflineUpdater)
    factoryOf(::LoadDetailedPathInteractor)
    factoryOf(::RequestEnrollInteractor)
    factoryOf(::PathImageFactory)
    factoryOf(::PathToTrainingUiModelMapper)
    factoryOf(::DurationUiMapper)
    factoryOf(::CertificateImageFactory)
    // This entry's definition comes from the object that PathDescriptionUiModelMapperFactory()
    // returns, not from a constructor reference.
    factory(definition = PathDescriptionUiModelMapperFactory())
    // Presenters receive their CoroutineScope as a definition parameter, so callers must pass it
    // with parametersOf when resolving them. The remaining arguments come from the container in
    // constructor order.
    factory { (scope: CoroutineScope) -> PathDescriptionPresenter(scope, get(), get(), get()) }
    factory { (scope: CoroutineScope) -> PathStepsPresenter(scope, get(), get(), get()) }
    factoryOf(::GetSessionsInteractor)
    factoryOf(::SelfEnrollToPathInteractor)
    factory { (scope: CoroutineScope) -> SessionSelectionPresenter(scope, get(), get(), get(), get(), get()) }
    factory { (scope: CoroutineScope) -> PathSessionChooserPresenter(scope, get(), get(), get(), get()) }
}
