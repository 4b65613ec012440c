/*
 * Koin bindings for inbox: a new InboxApi and GetInboxStatsInteractor on each request.
 */
package com.m360.mobile.inbox.di

import com.m360.mobile.inbox.core.interactor.GetInboxStatsInteractor
import com.m360.mobile.inbox.data.InboxApi
import org.koin.core.module.Module
import org.koin.dsl.module

fun inboxCommonModule(): Module = module {
    factory { InboxApi(get()) }
    factory { GetInboxStatsInteractor(get()) }
}
