/*
 * Koin bindings for home: the interactor and the ui model mapper are built by constructor, and the
 * presenter receives its coroutine scope as a parameter at resolution and its six other
 * dependencies from the container.
 */
package com.m360.mobile.home.di

import com.m360.mobile.home.core.interactor.LoadHomeInteractor
import com.m360.mobile.home.ui.HomePresenter
import com.m360.mobile.home.ui.HomeUiModelMapper
import kotlinx.coroutines.CoroutineScope
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.dsl.module

fun homeCommonModule(): Module = module {
    factoryOf(::LoadHomeInteractor)
    factoryOf(::HomeUiModelMapper)
    factory { (scope: CoroutineScope) -> HomePresenter(scope, get(), get(), get(), get(), get(), get()) }
}
