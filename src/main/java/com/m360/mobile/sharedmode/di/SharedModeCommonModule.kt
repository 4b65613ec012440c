/*
 * Wires shared mode into Koin: the platform passes its download center and job schedulers as
 * definitions, and the module adds the repository, API and interactors, all as factories, so each
 * lookup builds a new instance.
 */
package com.m360.mobile.sharedmode.di

import com.m360.mobile.sharedmode.core.boundary.CleanStorageJobServiceScheduler
import com.m360.mobile.sharedmode.core.boundary.SharedModeRepository
import com.m360.mobile.sharedmode.core.boundary.SyncSharedModeContentJobServiceScheduler
import com.m360.mobile.sharedmode.core.interactor.CleanStorageInteractor
import com.m360.mobile.sharedmode.core.interactor.GetIsCourseDownloadedHelper
import com.m360.mobile.sharedmode.core.interactor.GetSharedModeStatusInteractor
import com.m360.mobile.sharedmode.core.interactor.SetSharedModeEnabledInteractor
import com.m360.mobile.sharedmode.core.interactor.SyncSharedModeContentInteractor
import com.m360.mobile.sharedmode.data.CachedSharedModeRepository
import com.m360.mobile.sharedmode.data.api.SharedModeApi
import com.m360.mobile.sharedmode.util.DownloadCenter
import com.m360.mobile.util.di.DependencyDefinition
import com.m360.mobile.util.di.declare
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.dsl.module

/** Shared-device mode; the platform downloads its courses and schedules its jobs. */
fun sharedModeCommonModule(
    downloadCenter: DependencyDefinition<DownloadCenter>,
    syncSharedModeContentScheduler: DependencyDefinition<SyncSharedModeContentJobServiceScheduler>,
    cleanStorageScheduler: DependencyDefinition<CleanStorageJobServiceScheduler>,
): Module = module {
    // Registers the platform-provided definitions so the interactors here can resolve them.
    declare(downloadCenter)
    declare(syncSharedModeContentScheduler)
    declare(cleanStorageScheduler)
    // Bound to the interface, with its three constructor dependencies resolved from Koin.
    factory<SharedModeRepository> { CachedSharedModeRepository(get(), get(), get()) }
    // factoryOf builds through the constructor reference and resolves each parameter with get().
    factoryOf(::SharedModeApi)
    factoryOf(::GetSharedModeStatusInteractor)
    factoryOf(::SetSharedModeEnabledInteractor)
    factoryOf(::GetIsCourseDownloadedHelper)
    factoryOf(::SyncSharedModeContentInteractor)
    factoryOf(::CleanStorageInteractor)
}
