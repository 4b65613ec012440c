/*
 * A session listener that schedules background jobs on app start and on login. It always schedules
 * the upload of offline attempts, then either the shared-mode content sync or the storage
 * cleaning, depending on the repository's shared-mode flag.
 */
package com.m360.android.util

import com.m360.mobile.account.core.boundary.SessionListener
import com.m360.mobile.offline.sync.service.SyncOfflineAttemptsJobServiceScheduler
import com.m360.mobile.sharedmode.core.boundary.CleanStorageJobServiceScheduler
import com.m360.mobile.sharedmode.core.boundary.SharedModeRepository
import com.m360.mobile.sharedmode.core.boundary.SyncSharedModeContentJobServiceScheduler

/**
 * At each start and login: the upload of the attempts played offline, then the shared-mode courses'
 * sync while shared mode is on, or the cleaning of its courses once it is off.
 */
class OfflineServiceManager(
    private val syncOfflineAttemptsScheduler: SyncOfflineAttemptsJobServiceScheduler,
    private val syncSharedModeContentScheduler: SyncSharedModeContentJobServiceScheduler,
    private val cleanStorageScheduler: CleanStorageJobServiceScheduler,
    private val sharedModeRepository: SharedModeRepository,
) : SessionListener {
    override suspend fun onAppCreated() = Unit

    override suspend fun onAppStarted() = schedule()

    override suspend fun onLogin() = schedule()

    /**
     * Logout schedules nothing, so jobs already scheduled are left as they are.
     */
    override suspend fun onLogout() = Unit

    private fun schedule() {
        // Scheduled on every call, whatever the shared-mode state.
        syncOfflineAttemptsScheduler.schedule()
        // Exactly one of the two jobs is scheduled, chosen from the flag at this moment. For
        // example, switching shared mode off takes effect at the next start or login.
        if (sharedModeRepository.isSharedModeActivated()) syncSharedModeContentScheduler.schedule() else cleanStorageScheduler.schedule()
    }
}
