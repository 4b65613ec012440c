/*
 * Registers the debug presenter with Koin.
 */
package com.m360.mobile.debug.di

import com.m360.mobile.debug.ui.DebugPresenter
import kotlinx.coroutines.CoroutineScope
import org.koin.core.module.Module
import org.koin.dsl.module

/** The presenter is resolved with the screen's scope; the platform comes from debugAndroidModule. */
fun debugCommonModule(): Module = module {
    // Each request builds a new presenter, and the two get calls resolve DebugPlatform and
    // UrlConfigProvider.
    factory { (scope: CoroutineScope) -> DebugPresenter(scope, get(), get()) }
}
