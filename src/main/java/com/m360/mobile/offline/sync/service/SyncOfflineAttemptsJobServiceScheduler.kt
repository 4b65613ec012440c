/*
 * A hook implemented by the platform with a single schedule call, passed to offlineCommonModule.
 */
package com.m360.mobile.offline.sync.service

/** Schedules the background job that uploads the attempts played offline. */
interface SyncOfflineAttemptsJobServiceScheduler {
    fun schedule()
}
