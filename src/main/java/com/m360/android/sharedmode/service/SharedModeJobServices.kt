/*
 * Defines the two shared-mode background jobs. Each is an OfflineJobService whose work looks up an
 * interactor through Koin and runs it. Each also has a Scheduler implementing the common scheduler
 * boundary, which enqueues the service through scheduleJob with a fixed job id and a network
 * requirement.
 */
package com.m360.android.sharedmode.service

import android.app.job.JobInfo
import android.content.Context
import com.m360.android.offline.sync.service.OfflineJobService
import com.m360.android.offline.sync.service.scheduleJob
import com.m360.mobile.sharedmode.core.boundary.CleanStorageJobServiceScheduler
import com.m360.mobile.sharedmode.core.boundary.SyncSharedModeContentJobServiceScheduler
import com.m360.mobile.sharedmode.core.interactor.CleanStorageInteractor
import com.m360.mobile.sharedmode.core.interactor.SyncSharedModeContentInteractor
import org.koin.core.component.get

/** Downloads the courses shared mode offers on this device. */
class SyncSharedModeContentJobService : OfflineJobService() {
    /**
     * The interactor is fetched from Koin on every run and is not held by the service.
     */
    override suspend fun work() = get<SyncSharedModeContentInteractor>().execute()

    class Scheduler(private val context: Context) : SyncSharedModeContentJobServiceScheduler {
        // The sync waits for an unmetered network. Ids 3602 and 3603 must stay distinct, since
        // JobScheduler replaces a pending job that has the same id.
        override fun schedule() = context.scheduleJob(3602, SyncSharedModeContentJobService::class.java, JobInfo.NETWORK_TYPE_UNMETERED)
    }
}

/** Deletes the shared-mode courses no longer offered. */
class CleanStorageJobService : OfflineJobService() {
    override suspend fun work() = get<CleanStorageInteractor>().execute()

    class Scheduler(private val context: Context) : CleanStorageJobServiceScheduler {
        // NETWORK_TYPE_NONE: the cleanup has no network requirement.
        override fun schedule() = context.scheduleJob(3603, CleanStorageJobService::class.java, JobInfo.NETWORK_TYPE_NONE)
    }
}
