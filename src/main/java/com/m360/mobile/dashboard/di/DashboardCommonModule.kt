/*
 * Registers the dashboard's repository and presenters with Koin.
 */
package com.m360.mobile.dashboard.di

import com.m360.mobile.dashboard.core.boundary.SessionsRepository
import com.m360.mobile.dashboard.data.ApiSessionsRepository
import com.m360.mobile.dashboard.ui.mysessions.presenter.MySessionsPresenter
import com.m360.mobile.dashboard.ui.session.presenter.SessionStatsPresenter
import com.m360.mobile.dashboard.ui.userbreakdown.presenter.UserBreakdownPresenter
import kotlinx.coroutines.CoroutineScope
import org.koin.core.module.Module
import org.koin.dsl.module

fun dashboardCommonModule(): Module = module {
    // factory gives a new ApiSessionsRepository on each request, with the HttpClient resolved from
    // the graph.
    factory<SessionsRepository> { ApiSessionsRepository(get()) }
    // The scope is a parameter the caller supplies when asking for the presenter; the repository
    // comes from the factory above.
    factory { (scope: CoroutineScope) -> MySessionsPresenter(scope, get()) }
    factory { (scope: CoroutineScope) -> SessionStatsPresenter(scope, get()) }
    factory { (scope: CoroutineScope) -> UserBreakdownPresenter(scope, get()) }
}
