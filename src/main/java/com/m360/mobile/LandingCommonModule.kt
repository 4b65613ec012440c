/*
 * Builds the Koin module for landing and deep links. It adds the two platform-given definitions
 * and factories for the interactors and presenters.
 */
package com.m360.mobile

import com.m360.mobile.deeplink.DeepLinkRouteProviderRegistry
import com.m360.mobile.deeplink.ProcessDeepLinkInteractor
import com.m360.mobile.deeplink.core.interactor.ExternalNavigationConfirmationStatusInteractor
import com.m360.mobile.deeplink.ui.ExternalLinkConfirmationPresenter
import com.m360.mobile.landing.LandingPresenter
import com.m360.mobile.landing.LandingUiModelMapper
import com.m360.mobile.landing.navigation.LandingNavigator
import com.m360.mobile.util.di.DependencyDefinition
import com.m360.mobile.util.di.declare
import kotlinx.coroutines.CoroutineScope
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

/** The hosts (List<String>) whose links the app opens. */
val acceptedDomainsQualifier = named("acceptedDomains")

/**
 * Landing and the links it opens; the platform gives the landing navigator and the registry of
 * the links' routes. The accepted hosts are bound under [acceptedDomainsQualifier]. Also the sheet
 * asking before a web page opens, with the status of that question.
 */
fun landingCommonModule(
    landingNavigator: DependencyDefinition<LandingNavigator>,
    deepLinkRouteProviderRegistry: DependencyDefinition<DeepLinkRouteProviderRegistry>,
): Module = module {
    // The platform's landing navigator and route registry are added through declare so that the
    // factories below can get them.
    declare(landingNavigator)
    declare(deepLinkRouteProviderRegistry)

    // The accepted hosts must be bound under acceptedDomainsQualifier, or resolving this factory
    // fails. The interactor also receives the Koin instance itself.
    factory { ProcessDeepLinkInteractor(get(acceptedDomainsQualifier), get(), get(), getKoin()) }
    factory { LandingUiModelMapper(get()) }
    // Presenters take their coroutine scope as a parameter, given with parametersOf at the call
    // site as the activities do. Every get builds a new instance, since these are factories.
    factory { (scope: CoroutineScope) -> LandingPresenter(scope, get(), get(), get()) }
    factory { ExternalNavigationConfirmationStatusInteractor(get(), get(), get()) }
    factory { (scope: CoroutineScope) -> ExternalLinkConfirmationPresenter(scope, get()) }
}
