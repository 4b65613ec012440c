/*
 * Registers the platform API, its repository and the session listener with Koin as factories, so
 * every injection builds a fresh instance. PlatformApi takes the HttpClient from the graph, and
 * ApiPlatformRepository takes that PlatformApi.
 */
package com.m360.mobile.platform.di

import com.m360.mobile.platform.core.BaseUrlSessionListener
import com.m360.mobile.platform.core.PlatformRepository
import com.m360.mobile.platform.data.ApiPlatformRepository
import com.m360.mobile.platform.data.api.PlatformApi
import org.koin.core.module.Module
import org.koin.dsl.module

fun platformCommonModule(): Module = module {
    factory { PlatformApi(get()) }
    factory<PlatformRepository> { ApiPlatformRepository(get()) }
    factory { BaseUrlSessionListener() }
}
