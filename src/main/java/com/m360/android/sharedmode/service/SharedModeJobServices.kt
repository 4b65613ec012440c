package com.m360.android.sharedmode.service

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import com.m360.mobile.sharedmode.core.boundary.CleanStorageJobServiceScheduler
import com.m360.mobile.sharedmode.core.boundary.SyncSharedModeContentJobServiceScheduler
import com.m360.mobile.sharedmode.core.interactor.CleanStorageInteractor
import com.m360.mobile.sharedmode.core.interactor.SyncSharedModeContentInteractor
import com.m360.mobile.util.Either
import com.m360.mobile.util.isSuccess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/** Runs [work] off the main thread and finishes the job, asking to run again when it failed. */
abstract class SharedModeJobService : JobService(), KoinComponent {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    abstract suspend fun work(): Either<Unit, Throwable>

    override fun onStartJob(params: JobParameters): Boolean {
        scope.launch { jobFinished(params, !work().isSuccess()) }
        return true
    }

    override fun onStopJob(params: JobParameters): Boolean = true

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }
}

private fun Context.schedule(id: Int, service: Class<*>, network: Int) {
    getSystemService(JobScheduler::class.java)!!.schedule(
        JobInfo.Builder(id, ComponentName(this, service)).setRequiredNetworkType(network).build(),
    )
}

/** Downloads the courses shared mode offers on this device. */
class SyncSharedModeContentJobService : SharedModeJobService() {
    override suspend fun work() = get<SyncSharedModeContentInteractor>().execute()

    class Scheduler(private val context: Context) : SyncSharedModeContentJobServiceScheduler {
        override fun schedule() = context.schedule(3602, SyncSharedModeContentJobService::class.java, JobInfo.NETWORK_TYPE_UNMETERED)
    }
}

/** Deletes the shared-mode courses no longer offered. */
class CleanStorageJobService : SharedModeJobService() {
    override suspend fun work() = get<CleanStorageInteractor>().execute()

    class Scheduler(private val context: Context) : CleanStorageJobServiceScheduler {
        override fun schedule() = context.schedule(3603, CleanStorageJobService::class.java, JobInfo.NETWORK_TYPE_NONE)
    }
}
