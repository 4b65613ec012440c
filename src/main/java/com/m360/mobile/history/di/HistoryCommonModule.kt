/*
 * Koin bindings for history: the API and the repository are new on each request, and the presenter
 * takes its coroutine scope, account repository and history repository from the container.
 */
package com.m360.mobile.history.di

import com.m360.mobile.history.core.boundary.HistoryRepository
import com.m360.mobile.history.data.ApiHistoryRepository
import com.m360.mobile.history.data.api.HistoryApi
import com.m360.mobile.history.ui.HistoryPresenter
import org.koin.dsl.module

fun historyCommonModule() = module {
    factory { HistoryApi(get()) }
    factory<HistoryRepository> { ApiHistoryRepository(get()) }
    factory { HistoryPresenter(get(), get(), get()) }
}
