/*
 * Registers the My Work interactors, mappers, analytics and presenters with Koin as factories, so
 * every injection builds a new instance. The two presenters need a CoroutineScope passed as a
 * parameter when they are resolved. Their other constructor arguments are resolved with get() by
 * type, so the number of get() calls must match each constructor.
 */
package com.m360.mobile.mytrainings.di

import com.m360.mobile.catalog.core.interactor.CheckHasCatalogInteractor
import com.m360.mobile.mytrainings.core.interactor.GetMyWorkInteractor
import com.m360.mobile.mytrainings.core.interactor.LoadTrainingInteractor
import com.m360.mobile.mytrainings.ui.MyWorkAnalytics
import com.m360.mobile.mytrainings.ui.MyWorkItemUiModelMapper
import com.m360.mobile.mytrainings.ui.MyWorkPresenter
import com.m360.mobile.mytrainings.ui.MyWorkUiModelMapper
import com.m360.mobile.mytrainings.ui.section.MyWorkDetailPresenter
import com.m360.mobile.mytrainings.ui.section.MyWorkDetailUiModelMapper
import com.m360.mobile.training.ui.mapper.ProgressUiMapper
import kotlinx.coroutines.CoroutineScope
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.dsl.module

fun myTrainingsCommonModule(): Module = module {
    factoryOf(::GetMyWorkInteractor)
    factoryOf(::LoadTrainingInteractor)
    factoryOf(::CheckHasCatalogInteractor)
    factoryOf(::MyWorkUiModelMapper)
    factoryOf(::MyWorkItemUiModelMapper)
    factoryOf(::MyWorkDetailUiModelMapper)
    factoryOf(::MyWorkAnalytics)
    factoryOf(::ProgressUiMapper)
    factory { (scope: CoroutineScope) -> MyWorkPresenter(scope, get(), get(), get(), get(), get(), get()) }
    factory { (scope: CoroutineScope) -> MyWorkDetailPresenter(scope, get(), get(), get(), get()) }
}
