/*
 * Runs the upload of offline attempts as a JobScheduler job. OfflineJobService launches work on an
 * IO coroutine scope and calls jobFinished, asking to be rescheduled when the result is not a
 * success. SyncOfflineAttemptsJobService supplies the upload, and its Scheduler registers it to
 * run whenever any network is available.
 */
package com.m360.android.offline.sync.service

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import com.m360.mobile.offline.core.interactor.UploadAttemptsInteractor
import com.m360.mobile.offline.sync.service.SyncOfflineAttemptsJobServiceScheduler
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
abstract class OfflineJobService : JobService(), KoinComponent {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    abstract suspend fun work(): Either<Unit, Throwable>

    override fun onStartJob(params: JobParameters): Boolean {
        // Returning true tells the system the job goes on after onStartJob returns, until
        // jobFinished is called.
        scope.launch { jobFinished(params, !work().isSuccess()) }
        return true
    }

    /**
     * true asks the system to reschedule a job stopped before it finished.
     */
    override fun onStopJob(params: JobParameters): Boolean = true

    override fun onDestroy() {
        // Cancels the running work together with the service.
        scope.cancel()
        super.onDestroy()
    }
}

fun Context.scheduleJob(id: Int, service: Class<out JobService>, network: Int) {
    // JobScheduler replaces a pending job that has the same id, so scheduling again queues no
    // second one.
    getSystemService(JobScheduler::class.java)!!.schedule(JobInfo.Builder(id, ComponentName(this, service)).setRequiredNetworkType(network).build())
}

/** Uploads the attempts played offline once the network is there. */
class SyncOfflineAttemptsJobService : OfflineJobService() {
    override suspend fun work() = get<UploadAttemptsInteractor>().upload()

    class Scheduler(private val context: Context) : SyncOfflineAttemptsJobServiceScheduler {
        override fun schedule() = context.scheduleJob(3601, SyncOfflineAttemptsJobService::class.java, JobInfo.NETWORK_TYPE_ANY)
    }
}
