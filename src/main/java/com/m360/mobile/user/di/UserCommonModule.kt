/*
 * Registers the user API, a cached repository behind the UserRepository interface, and the
 * portrait factory, all as factories.
 */
package com.m360.mobile.user.di

import com.m360.mobile.user.core.boundary.UserRepository
import com.m360.mobile.user.data.CachedUserRepository
import com.m360.mobile.user.data.api.UserApi
import com.m360.mobile.user.ui.image.UserImageFactory
import org.koin.core.module.Module
import org.koin.dsl.module

fun userCommonModule(): Module = module {
    factory { UserApi(get()) }
    // Koin resolves both of its dependencies from the container by type.
    factory<UserRepository> { CachedUserRepository(get(), get()) }
    factory { UserImageFactory(get()) }
}
