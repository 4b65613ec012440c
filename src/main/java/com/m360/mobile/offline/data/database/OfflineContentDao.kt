package com.m360.mobile.offline.data.database

/**
 * Local store of downloaded content; its members come with the offline feature.
 */
interface OfflineContentDao
