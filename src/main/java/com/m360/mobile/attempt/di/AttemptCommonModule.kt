package com.m360.mobile.attempt.di

import com.m360.mobile.attempt.core.boundary.AttemptRepository
import com.m360.mobile.attempt.data.CachedAttemptRepository
import com.m360.mobile.attempt.data.CourseContextRepository
import com.m360.mobile.attempt.data.api.AttemptApi
import com.m360.mobile.attempt.data.api.HeartbeatApi
import org.koin.core.module.Module
import org.koin.dsl.module

fun attemptCommonModule(): Module = module {
    factory { AttemptApi(get()) }
    factory { HeartbeatApi(get()) }
    factory<AttemptRepository> { CachedAttemptRepository(get(), get(), get()) }
    factory { CourseContextRepository(get(), get()) }
}
