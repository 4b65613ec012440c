package com.m360.mobile.sharedmode.core.boundary

/**
 * Schedules the background job that cleans the storage of shared devices; its members come with the
 * shared mode feature.
 */
interface CleanStorageJobServiceScheduler
