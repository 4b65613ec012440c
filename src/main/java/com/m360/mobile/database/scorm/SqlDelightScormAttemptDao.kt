package com.m360.mobile.database.scorm

import com.m360.mobile.database.M360Database
import com.m360.mobile.scorm.data.ScormAttemptDao

/**
 * ScormAttemptDao has no member that the app calls yet, so this binding reads and writes nothing.
 */
@Suppress("UnusedPrivateProperty")
internal class SqlDelightScormAttemptDao(
    private val database: M360Database,
) : ScormAttemptDao
