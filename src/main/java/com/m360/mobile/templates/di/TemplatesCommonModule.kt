/*
 * Registers the templates API and presenter with Koin as factories, so each injection gets a new
 * instance.
 */
package com.m360.mobile.templates.di

import com.m360.mobile.templates.data.TemplatesApi
import com.m360.mobile.templates.ui.TemplatesPresenter
import kotlinx.coroutines.CoroutineScope
import org.koin.core.module.Module
import org.koin.dsl.module

/** The comment templates of a question: their API and presenter. */
fun templatesCommonModule(): Module = module {
    factory { TemplatesApi(get()) }
    // The caller must pass the presenter's coroutine scope as a parameter at injection.
    factory { (scope: CoroutineScope) -> TemplatesPresenter(scope, get()) }
}
