/*
 * Declares the reactions feature's Koin bindings, every one a factory, so each get() builds a new
 * instance rather than sharing one.
 */
package com.m360.mobile.reactions.di

import com.m360.mobile.reactions.core.boundary.ReactionsCustomizationRepository
import com.m360.mobile.reactions.core.boundary.ReactionsRepository
import com.m360.mobile.reactions.core.interactor.GetReactionsInteractor
import com.m360.mobile.reactions.core.interactor.LikeInteractor
import com.m360.mobile.reactions.core.interactor.UnlikeInteractor
import com.m360.mobile.reactions.data.ApiReactionsRepository
import com.m360.mobile.reactions.data.api.ReactionsApi
import com.m360.mobile.reactions.ui.CustomReactionImageFactory
import com.m360.mobile.reactions.ui.summary.presenter.ReactionSummaryPresenter
import kotlinx.coroutines.CoroutineScope
import org.koin.core.module.Module
import org.koin.dsl.module

fun reactionsCommonModule(): Module = module {
    factory { ReactionsApi(get()) }
    // ApiReactionsRepository serves both boundaries through two separate factories, so the two
    // interfaces never share an instance.
    factory<ReactionsRepository> { ApiReactionsRepository(get()) }
    factory<ReactionsCustomizationRepository> { ApiReactionsRepository(get()) }
    factory { GetReactionsInteractor(get(), get(), get()) }
    factory { LikeInteractor(get()) }
    factory { UnlikeInteractor(get()) }
    factory { CustomReactionImageFactory(get()) }
    // Resolve with a parameter, e.g. get { parametersOf(scope) }, so the presenter's coroutines
    // live and end with the caller's scope.
    factory { (scope: CoroutineScope) -> ReactionSummaryPresenter(scope, get(), get(), get()) }
}
