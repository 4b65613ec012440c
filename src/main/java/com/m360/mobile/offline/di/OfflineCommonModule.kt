/*
 * Koin module for offline support. It declares the scheduler definition passed in by the platform
 * and registers the repository, the API, the SCORM attempt repository and the upload interactor as
 * factories.
 */
package com.m360.mobile.offline.di

import com.m360.mobile.offline.core.boundary.OfflineContentRepository
import com.m360.mobile.offline.core.interactor.UploadAttemptsInteractor
import com.m360.mobile.offline.data.CachedOfflineContentRepository
import com.m360.mobile.offline.data.api.OfflineApi
import com.m360.mobile.offline.sync.service.SyncOfflineAttemptsJobServiceScheduler
import com.m360.mobile.scorm.data.CachedScormAttemptRepository
import com.m360.mobile.util.di.DependencyDefinition
import com.m360.mobile.util.di.declare
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.dsl.module

/** Offline content and the upload of the attempts played offline; the platform schedules the upload. */
fun offlineCommonModule(
    syncOfflineAttemptsScheduler: DependencyDefinition<SyncOfflineAttemptsJobServiceScheduler>,
): Module = module {
    declare(syncOfflineAttemptsScheduler)
    // Bound to the interface, so consumers ask for OfflineContentRepository. The DAO comes from
    // get(), so it has to be declared elsewhere in the Koin graph.
    factory<OfflineContentRepository> { CachedOfflineContentRepository(get()) }
    factoryOf(::OfflineApi)
    factoryOf(::CachedScormAttemptRepository)
    factoryOf(::UploadAttemptsInteractor)
}
