package com.m360.mobile.profile.di

import com.m360.mobile.profile.data.ProfileApi
import com.m360.mobile.profile.ui.changepassword.ChangePasswordPresenter
import kotlinx.coroutines.CoroutineScope
import org.koin.core.module.Module
import org.koin.dsl.module

fun profileCommonModule(): Module = module {
    factory { ProfileApi(get()) }
    factory { (scope: CoroutineScope) -> ChangePasswordPresenter(scope, get(), get()) }
}
