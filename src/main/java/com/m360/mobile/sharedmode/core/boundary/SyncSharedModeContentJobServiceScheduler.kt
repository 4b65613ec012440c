/*
 * Supplied by the platform through sharedModeCommonModule; callers only ask it to schedule.
 */
package com.m360.mobile.sharedmode.core.boundary

/**
 * Schedules the background job that syncs shared mode content.
 */
interface SyncSharedModeContentJobServiceScheduler {
    fun schedule()
}
