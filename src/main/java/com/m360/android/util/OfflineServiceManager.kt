package com.m360.android.util

import com.m360.mobile.account.core.boundary.SessionListener
import com.m360.mobile.offline.sync.service.SyncOfflineAttemptsJobServiceScheduler

/** Schedules the upload of attempts played offline at each app start and login. */
class OfflineServiceManager(private val scheduler: SyncOfflineAttemptsJobServiceScheduler) : SessionListener {
    override suspend fun onAppCreated() = Unit

    override suspend fun onAppStarted() = scheduler.schedule()

    override suspend fun onLogin() = scheduler.schedule()

    override suspend fun onLogout() = Unit
}
