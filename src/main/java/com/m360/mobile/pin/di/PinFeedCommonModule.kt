/*
 * Koin bindings that give a new PinnedPostApi on the container's HttpClient for each lookup, and
 * serve PinFeedRepository through ApiPinFeedRepository built on it.
 */
package com.m360.mobile.pin.di

import com.m360.mobile.pin.core.boundary.PinFeedRepository
import com.m360.mobile.pin.data.ApiPinFeedRepository
import com.m360.mobile.pin.data.api.PinnedPostApi
import org.koin.dsl.module

fun pinFeedCommonModule() = module {
    factory { PinnedPostApi(get()) }
    factory<PinFeedRepository> { ApiPinFeedRepository(get()) }
}
