package com.m360.mobile.database.scorm

import com.m360.mobile.database.M360Database
import com.m360.mobile.scorm.data.ScormAttemptTemplateDao

/**
 * ScormAttemptTemplateDao has no member that the app calls yet, so this binding reads and writes nothing.
 */
@Suppress("UnusedPrivateProperty")
internal class SqlDelightScormAttemptTemplateDao(
    private val database: M360Database,
) : ScormAttemptTemplateDao
