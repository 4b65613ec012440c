package com.m360.mobile.sharedmode.core.boundary

/**
 * Schedules the background job that syncs shared mode content; its members come with the shared
 * mode feature.
 */
interface SyncSharedModeContentJobServiceScheduler
