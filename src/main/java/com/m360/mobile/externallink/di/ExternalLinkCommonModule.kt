/*
 * Koin module for external links; each injection gets a new instance. The presenter's scope must
 * be passed as a parameter.
 */
package com.m360.mobile.externallink.di

import com.m360.mobile.externallink.core.UserExternalLinksRepository
import com.m360.mobile.externallink.ui.UserExternalLinksPresenter
import kotlinx.coroutines.CoroutineScope
import org.koin.core.module.Module
import org.koin.dsl.module

fun externalLinkCommonModule(): Module = module {
    factory { UserExternalLinksRepository(get()) }
    factory { (scope: CoroutineScope) -> UserExternalLinksPresenter(scope, get()) }
}
