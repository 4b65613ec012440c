package com.m360.mobile.database.classroom

import com.m360.mobile.database.M360Database
import com.m360.mobile.classroom.data.database.ClassroomDao

/**
 * ClassroomDao has no member that the app calls yet, so this binding reads and writes nothing.
 */
@Suppress("UnusedPrivateProperty")
internal class SqlDelightClassroomDao(
    private val database: M360Database,
) : ClassroomDao
