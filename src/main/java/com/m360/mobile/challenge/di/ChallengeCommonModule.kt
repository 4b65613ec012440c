package com.m360.mobile.challenge.di

import com.m360.mobile.challenge.data.ChallengeApi
import com.m360.mobile.challenge.ui.home.ChallengeHomePresenter
import kotlinx.coroutines.CoroutineScope
import org.koin.core.module.Module
import org.koin.dsl.module

fun challengeCommonModule(): Module = module {
    factory { ChallengeApi(get()) }
    factory { (scope: CoroutineScope) -> ChallengeHomePresenter(scope, get(), get(), get()) }
}
