/*
 * Supplied by the platform through sharedModeCommonModule; callers only ask it to schedule.
 */
package com.m360.mobile.sharedmode.core.boundary

/**
 * Schedules the background job that cleans the storage of shared devices.
 */
interface CleanStorageJobServiceScheduler {
    fun schedule()
}
