package com.m360.android.offline.sync.service

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import com.m360.mobile.offline.core.interactor.UploadAttemptsInteractor
import com.m360.mobile.offline.sync.service.SyncOfflineAttemptsJobServiceScheduler
import com.m360.mobile.util.isSuccess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/** Uploads the attempts played offline once the network is there; a failed upload asks to run again. */
class SyncOfflineAttemptsJobService : JobService(), KoinComponent {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onStartJob(params: JobParameters): Boolean {
        scope.launch { jobFinished(params, !get<UploadAttemptsInteractor>().upload().isSuccess()) }
        return true
    }

    override fun onStopJob(params: JobParameters): Boolean = true

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    class Scheduler(private val context: Context) : SyncOfflineAttemptsJobServiceScheduler {
        override fun schedule() {
            context.getSystemService(JobScheduler::class.java)!!.schedule(
                JobInfo.Builder(JOB_ID, ComponentName(context, SyncOfflineAttemptsJobService::class.java))
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .build(),
            )
        }
    }

    private companion object {
        const val JOB_ID = 3601
    }
}
