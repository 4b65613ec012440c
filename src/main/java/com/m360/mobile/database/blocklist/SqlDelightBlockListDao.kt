package com.m360.mobile.database.blocklist

import com.m360.mobile.database.M360Database
import com.m360.mobile.feed.data.BlockListDao

/**
 * BlockListDao has no member that the app calls yet, so this binding reads and writes nothing.
 */
@Suppress("UnusedPrivateProperty")
internal class SqlDelightBlockListDao(
    private val database: M360Database,
) : BlockListDao
