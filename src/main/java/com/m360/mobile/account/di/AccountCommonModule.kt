/*
 * Koin wiring for the account. The platform supplies the authentication store, and from it the
 * module builds the API, the repository, the session service and the two broadcasters.
 */
package com.m360.mobile.account.di

import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.account.core.boundary.SessionService
import com.m360.mobile.account.core.interactor.AppSessionService
import com.m360.mobile.account.core.interactor.ImpersonationBroadcaster
import com.m360.mobile.account.core.interactor.LoginBroadcaster
import com.m360.mobile.account.data.ApiAccountRepository
import com.m360.mobile.account.data.AuthenticationDao
import com.m360.mobile.account.data.api.AccountApi
import com.m360.mobile.util.di.DependencyDefinition
import com.m360.mobile.util.di.declare
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

/** The coroutine scope that lives as long as the app. */
val APPLICATION_SCOPE = named("applicationScope")

/**
 * The account and the session; the platform gives the store of the session's tokens. The
 * repository (which keeps the signed-in user) and the session service are shared.
 */
fun accountCommonModule(
    authenticationDao: DependencyDefinition<AuthenticationDao>,
): Module = module {
    // Registers the platform's store, so that the repository's second get() resolves to it.
    declare(authenticationDao)

    // A factory gives a new AccountApi on each lookup, each built over the client that the graph
    // provides.
    factory { AccountApi(get()) }
    // A single, so every consumer shares one cached user and one view of the session.
    single<AccountRepository> { ApiAccountRepository(get(), get()) }
    single<SessionService> { AppSessionService(get(APPLICATION_SCOPE), get()) }
    // Both broadcasters are singles because their flows live inside the instance; a separate
    // instance would have a separate flow.
    single { LoginBroadcaster() }
    single { ImpersonationBroadcaster() }
}
