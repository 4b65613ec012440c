package com.m360.mobile.database.offline

import com.m360.mobile.database.M360Database
import com.m360.mobile.offline.data.database.OfflineContentDao

/**
 * OfflineContentDao has no member that the app calls yet, so this binding reads and writes nothing.
 */
@Suppress("UnusedPrivateProperty")
internal class SqlDelightOfflineContentDao(
    private val database: M360Database,
) : OfflineContentDao
